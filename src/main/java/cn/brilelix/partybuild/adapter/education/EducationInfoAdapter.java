/*
 * Binds a list of EducationInfo items into a RecyclerView, one row layout per item, showing title,
 * type label, address and date. Each bind writes every text field and clears it when the source
 * value is empty, so a recycled row never keeps text from the item it showed before. The title
 * colour is picked from the item's status.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.EducationInfo;

import java.util.List;

public class EducationInfoAdapter extends BaseAdapter {
    public EducationInfoAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_education_info));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The list is untyped, so each element must be an EducationInfo or this cast throws
        // ClassCastException.
        final EducationInfo educationInfo = (EducationInfo) mList.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        if (!TextUtils.isEmpty(educationInfo.getTitle())) {
            // Status 1 colours the title blue and any other status colours it red. When the title
            // is empty the colour is left as it was, which does not show because the text is
            // cleared.
            if (educationInfo.getStatus() == 1)
                itemHolder.title.setTextColor(cxt.getColor(R.color.colorBlue));
            else
                itemHolder.title.setTextColor(cxt.getColor(R.color.colorRed));
            itemHolder.title.setText(educationInfo.getTitle());
        } else {
            itemHolder.title.setText("");
        }
        // Cleared before the switch so an empty type, or a code outside the three known ones,
        // shows no label left over from a previously bound item.
        itemHolder.type.setText("");
        if (!TextUtils.isEmpty(educationInfo.getType())) {
            // A String switch throws on null, which the isEmpty check above rules out. Only these
            // three codes produce a label (any other leaves it empty), and the leading space in
            // each label is part of the displayed text.
            switch (educationInfo.getType()) {
                case "PXLX_JZPX":
                    itemHolder.type.setText(" 集中培训");
                    break;
                case "PXLX_JZXX":
                    itemHolder.type.setText(" 集中学习");
                    break;
                case "PXLX_LLXX":
                    itemHolder.type.setText(" 中心组理论学习");
                    break;
            }
        }
        // Address and date follow the same rule as the title: the value is shown when non-empty
        // and blanked otherwise, because the holder may be reused.
        if (!TextUtils.isEmpty(educationInfo.getAddress())) {
            itemHolder.address.setText(educationInfo.getAddress());
        } else {
            itemHolder.address.setText("");
        }
        if (!TextUtils.isEmpty(educationInfo.getEducationDate()))
            itemHolder.time.setText(educationInfo.getEducationDate());
        else
            itemHolder.time.setText("");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor so each bind only sets text and colour.
         */
        TextView title, type, address, time;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            type = (TextView) view.findViewById(R.id.type);
            time = (TextView) view.findViewById(R.id.time);
            address = (TextView) view.findViewById(R.id.address);
        }
    }
}
