/*
 * Lists the download tasks loaded through DownloadTaskManager and lets the user delete one by
 * long-pressing its row and confirming in a dialog. onCreate builds the list, then posts the load
 * to a Handler created on the main thread, so the adapter is filled only after onCreate returns;
 * until then the adapter reports zero rows. The inner adapter owns the task list that the dialog
 * also uses. Confirming deletes the task from DownloadCenter by its key and then drops the same
 * position from the adapter, so the row index must still point at that task when the user
 * confirms.
 */
package com.ixtatec.assistant.sdk.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.download.DownloadCenter;
import com.download.task.DownloadTask;
import com.ixtatec.assistant.DownloadTaskManager;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.DownloadManagerItemView;

import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private DownloadListAdapter adapter;

    /**
     * The position is captured when the dialog opens and is used only when the user confirms, so
     * both the task lookup and the removal go by that index.
     */
    void showDeleteDialog(final int position) {

        View layOut = LayoutInflater.from(this).inflate(R.layout.download_manage_local_aleat_delete, null);
        // show() builds and displays the dialog in one step, and the returned instance is kept
        // final so that both button listeners can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layOut).show();

        dialog.setCanceledOnTouchOutside(true);


        layOut.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the task at confirm time, not when the long press happened.
                DownloadTask downloadTask = adapter.getTaskAt(position);
                if (downloadTask != null) {
                    DownloadCenter.getInstance().deleteTask(downloadTask.getKey());
                }

                // The row is removed even when no task was found; removeItem ignores positions at
                // or past the end of the list and redraws the list.
                adapter.removeItem(position);
                dialog.dismiss();

            }

        });

        layOut.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in onCreate, so any other id is
        // ignored.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_activity);
        findViewById(R.id.img_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvId_download);


        adapter = new DownloadListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                showDeleteDialog(position);

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        // The Runnable runs on the main looper after onCreate finishes, and setItems then triggers
        // the first real draw of the rows.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> downloadTasks = DownloadTaskManager.loadTasks(DownloadManagerActivity.this, null);
                adapter.setItems(downloadTasks);
            }
        });

    }


    class DownloadListAdapter extends BaseAdapter {

        /**
         * Null until setItems runs; getCount treats null as an empty list.
         */
        List<DownloadTask> items;

        public void removeItem(int pos) {
            if (items != null) {
                if (pos < items.size()) {
                    items.remove(pos);
                    notifyDataSetChanged();
                }
            }
        }

        public void setItems(List<DownloadTask> items) {
            // Keeps the caller's list itself rather than a copy, so removeItem changes that same
            // list.
            this.items = items;
            notifyDataSetChanged();
        }

        public DownloadTask getTaskAt(int pos) {
            return items.get(pos);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getTaskAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so every row after a removed one gets a new id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadManagerItemView managerItemView = null;
            // Reuses a recycled row when one is offered; the cast relies on every row view having
            // been created here as a DownloadManagerItemView.
            if (convertView == null) {
                managerItemView = new DownloadManagerItemView(DownloadManagerActivity.this);
                convertView = managerItemView;
            } else {
                managerItemView = (DownloadManagerItemView) convertView;
            }

            managerItemView.setDownloadInfo(getTaskAt(position));

            return convertView;
        }
    }
}
