/*
 * Binds a list of Person objects into rows showing name and phone, and for the health-certificate
 * type also an expiry line. The list is set from outside with setList and held by reference, so a
 * caller that edits it must call notifyDataSetChanged to redraw; getCount reports 0 while no list
 * has been set. The type is fixed at construction and read back by the owning view to tell which
 * list a click came from.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.vo.Person;

import java.util.List;

/**
 * 人员列表: 姓名、电话, 健康证人员另显示有效期
 */
public class PersonManagerAdapter extends BaseAdapter {

    private Context context;
    private List<Person> list;
    /**
     * Compared with AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE in getView to decide whether the
     * date line is shown.
     */
    private int type;

    public PersonManagerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<Person> getList() {
        return list;
    }

    public void setList(List<Person> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_person_manager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_person_item_name);
            viewHolder.txtTel = (TextView) convertView.findViewById(R.id.txt_person_item_tel);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_person_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Person person = list.get(position);
        viewHolder.txtName.setText(person.getStrName());
        viewHolder.txtTel.setText(person.getStrTelNum());
        // Only this type shows the date, prefixed with 有效期至; the other types set the view to GONE
        // so it takes no space in the row.
        if (type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE) {
            viewHolder.txtDate.setVisibility(View.VISIBLE);
            viewHolder.txtDate.setText("有效期至 " + person.getStrCertificateEffectiveDate());
        } else {
            viewHolder.txtDate.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtName;
        TextView txtTel;
        TextView txtDate;
    }
}
