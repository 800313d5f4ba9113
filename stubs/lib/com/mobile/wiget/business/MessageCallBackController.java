// Stands in for the device maker's video SDK (com.mobile.wiget.business.MessageCallBackController), which no registry serves.
package com.mobile.wiget.business;

/**
 * Registration of a screen for the SDK's device messages. The stand-in has no device connection,
 * so no message arrives.
 */
public class MessageCallBackController {

    public interface MessageCallBackControllerListener {
        void MessageNotify(int factoryID, String messageName, int wParam, int lParam);
    }

    public MessageCallBackController(MessageCallBackControllerListener listener) {
    }
}
