/*
 * Shows a single-choice list of restore sources. Each entry is a Bundle whose "restore_name"
 * string is displayed beside a check box. Tapping a row moves the check mark by updating
 * selectPostion, which the adapter and the button handlers share. One button calls
 * ActionCallback.onPrimaryAction. The other passes the Bundle at the selected position to
 * onItemAction. Nothing reaches the caller until setActionCallback has been called.
 */
package com.ixtatec.assistant.sdk.syncdata;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

import java.util.HashMap;
import java.util.List;

/**
 *  恢复 数据提供应用的
 */
public class SyncDataView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Index in items of the checked row. It starts at 0, so the first row shows as checked before
     * any tap. getView reads it to draw the check boxes and the q2 button reads it to pick the
     * Bundle.
     */
    private int selectPostion;

    /**
     * Can stay null; both buttons then ignore clicks.
     */
    public ActionCallback actionCallback;

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public SyncDataView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr,
                        List<Bundle> items) {
        super(context, attrs, defStyleAttr);
        init(items);
    }

    public SyncDataView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        List<Bundle> items) {
        super(context, attrs);
        init(items);
    }

    public SyncDataView(@NonNull Context context,
                        List<Bundle> items) {
        super(context);
        init(items);
    }

    private void init(final List<Bundle> items) {

        // Because this view is passed as the parent, the layout is attached to this FrameLayout
        // and root is this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dq, this);
        ListView listView = (ListView) root.findViewById(R.id.q0);

        root.findViewById(R.id.q1)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (actionCallback !=  null) {
                            actionCallback.onPrimaryAction();
                        }
                    }
                });

        root.findViewById(R.id.q2)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (actionCallback !=  null) {
                            // Looks up the Bundle of the checked row, so items must hold an entry
                            // at selectPostion, for example at least one item before any tap.
                            actionCallback.onItemAction(items.get(selectPostion));
                        }
                    }
                });

        listView.setAdapter(new SyncDataAdapter(items));
        listView.setOnItemClickListener(this);
    }



    /**
     * Selection is handled by the click listener set on each row in getView, so item clicks are
     * not used here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }


    /**
     * Cached in each row view's tag so recycled rows skip findViewById.
     */
    public class ItemHolder{
        TextView titleView;
        CheckBox checkBox;
    }

    private class SyncDataAdapter extends BaseAdapter {

        private List<Bundle> items;

        public Bundle getBundle(int position) {
            return items.get(position);
        }

        public SyncDataAdapter(List<Bundle> items) {
            this.items=items;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows.
            return items==null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getBundle(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ItemHolder holder;
            if (view==null) {
                holder = new ItemHolder();
                // Inflated without a parent, so the row's own root layout parameters are not
                // applied from the list.
                view = LayoutInflater.from(getContext()).inflate(R.layout.dr,null);
                holder.titleView = (TextView) view.findViewById(R.id.q3);
                holder.checkBox = (CheckBox) view.findViewById(R.id.q4);
                // Without this the check box would take the touch and toggle on its own. With it,
                // the tap reaches the row listener and the checked state follows only
                // selectPostion.
                holder.checkBox.setClickable(false);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            final Bundle bundle = getBundle(position);
            holder.titleView.setText(bundle.getString("restore_name"));
            // Exactly the row at selectPostion is checked. Every other row, including a recycled
            // view that was checked before, is cleared.
            holder.checkBox.setChecked(selectPostion == position);
            // Replaced on every bind because a recycled view may now show a different position,
            // and the listener must capture the current one.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-checked row does nothing. For example, with row 0
                    // checked, tapping row 2 sets selectPostion to 2, and the refresh unchecks row
                    // 0 and checks row 2.
                    if (!holder.checkBox.isChecked()) {
                        selectPostion = position;
                        // Re-binds all visible rows so the previously checked box is cleared.
                        notifyDataSetChanged();

                        new HashMap<String, String>().put("RESTORE_NAME", bundle.getString("restore_name"));
                    }
                }
            });
            return view;
        }
    }


    /**
     * Implemented by the host to react to the two buttons. onItemAction receives the Bundle of the
     * checked row.
     */
    public  interface ActionCallback {
        void onPrimaryAction();
        void onItemAction(Bundle bundle);
    }

}
