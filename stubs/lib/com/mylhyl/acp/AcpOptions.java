// Stands in for Acp's AcpOptions (com.mylhyl.acp), a runtime-permission library no registry serves.
package com.mylhyl.acp;

/**
 * What to ask for and the texts of the two dialogs: the rationale shown before asking again, and
 * the one shown after a refusal (close, or go to the app's settings).
 */
public class AcpOptions {

    final String[] permissions;
    final String deniedMessage;
    final String deniedCloseBtn;
    final String deniedSettingBtn;
    final String rationalMessage;
    final String rationalBtn;

    private AcpOptions(Builder b) {
        permissions = b.permissions;
        deniedMessage = b.deniedMessage;
        deniedCloseBtn = b.deniedCloseBtn;
        deniedSettingBtn = b.deniedSettingBtn;
        rationalMessage = b.rationalMessage;
        rationalBtn = b.rationalBtn;
    }

    public static class Builder {

        private String[] permissions = new String[0];
        private String deniedMessage = "权限被拒绝，部分功能无法使用";
        private String deniedCloseBtn = "关闭";
        private String deniedSettingBtn = "设置权限";
        private String rationalMessage = "此功能需要您授权，否则将无法使用";
        private String rationalBtn = "我知道了";

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            this.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            this.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            this.rationalBtn = rationalBtn;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
