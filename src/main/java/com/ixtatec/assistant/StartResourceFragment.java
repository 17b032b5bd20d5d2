/*
 * Adds a texture-selection panel to a game start screen and applies the chosen texture's images
 * before launch. setupViews inflates the panel into the host's layId_resource frame and shows the
 * name stored in ResourcePrefs. A click on the panel reaches refreshGameInfo, which opens a dialog
 * backed by TextureAdapter. Picking a row stores the id and name in ResourcePrefs and relabels the
 * panel through installGame. prepareLaunch calls loadGameInfoList, which reads the selected id
 * from AppSettings and restores images from that download's path.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.download.task.DownloadTask;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.melvabex.sdk.business.downloader.oversea.ResourceDownloadInfo;

import java.util.List;
import com.ixtatec.assistant.utilities.AppSettings;

public class StartResourceFragment extends GameStartFragment {

    private LinearLayout textureLayout;
    private TextView currTextureView;

    /**
     * Colours the text after the first colon in the theme colour, so the title must contain a
     * colon. For "Current: Snow", prefixLength is 7 and the span covers indices 8 to 13, " Snow".
     */
    private void installGame(String title) {
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        int prefixLength = title.split(":")[0].length();
        style.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.theme_style_bg)), (prefixLength + 1),
                title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currTextureView.setText(style);
    }

    private void refreshGameInfo() {
        // Lists only download tasks of type 3, converted to ResourceDownloadInfo.
        List<ResourceDownloadInfo> downloadInfoList = DownloadTaskHelper.convertTasks(
                DownloadTaskManager.getTasksByType(getActivity(), 3));

        final ResourceDownloadInfo defaultRes = new ResourceDownloadInfo();
        defaultRes.setResourceId(getString(R.string.MainStartFragment_default_texture_id));
        defaultRes.setResourcetitle(getString(R.string.MainStartFragment_default_texture_name));
        // Inserting at index 0 keeps the built-in default texture first in the dialog.
        downloadInfoList.add(0, defaultRes);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new TextureAdapter(getActivity(), downloadInfoList));

        // A new list and dialog are built on every click, so the rows always reflect current tasks
        // and the stored selection.
        Dialog dlg = new AlertDialog.Builder(getActivity()).setView(listView).create();
        dlg.show();
    }

    private void loadGameInfoList() {
        String rid = AppSettings.getSelectedTexture();
        Logger2.log("<Resource> select id %s ", rid);

        // An empty id or "Default" restores with a null path. An id whose download task no longer
        // exists leaves the images untouched.
        if (TextUtils.isEmpty(rid) || TextUtils.equals("Default", rid)) {
            ImageBackupManager.restoreMaterialImages(null);
        } else {
            DownloadTask task = DownloadTaskManager.getTaskById(getActivity(), rid);
            if (task != null) {
                Logger2.log("<Resource> DownloadPath %s", task.getDownloadPath());
                ImageBackupManager.restoreMaterialImages(task.getDownloadPath());
            }
        }
    }

    @Override
    public void initData() {
        // The initializer runs once with the application context and once with the activity.
        TextureInitializer.init(getActivity().getApplicationContext());
        TextureInitializer.init(getActivity());
    }

    @Override
    public void setupViews(View view) {
        // The panel is inflated without a parent and then added to the host's frame, so its own
        // root layout params are not applied against that frame.
        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.main_start_resource, null);

        textureLayout = (LinearLayout) rootView.findViewById(R.id.layId_curr_texture);
        textureLayout.setOnClickListener(this);

        currTextureView = (TextView) rootView.findViewById(R.id.txtId_curr_texture);
        String curRes = ResourcePrefs.getSelectedResourceName(getActivity());
        installGame(getString(R.string.MainStartFragment_str_curr_texture, curRes));

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.layId_resource);
        layout.addView(rootView);
    }

    @Override
    public void prepareLaunch() {
        loadGameInfoList();
    }

    @Override
    public void onLaunched() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own clicks first. Only the texture panel opens the picker
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layId_curr_texture: {
                refreshGameInfo();
                break;
            }
            default:
                break;

        }
    }

    /**
     * Feeds the picker dialog. Each row shows a name, an icon and a check mark, and a tap on the
     * row selects that texture.
     */
    public class TextureAdapter extends BaseAdapter {
        private List<ResourceDownloadInfo> resources;

        private Context context;

        public TextureAdapter(Context ctx, List<ResourceDownloadInfo> resourceList) {
            resources = resourceList;
            context = ctx;
        }

        public ResourceDownloadInfo getInfoAt(int idx) {
            return resources.get(idx);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty picker instead of failing.
            return resources == null ? 0 : resources.size();
        }

        @Override
        public Object getItem(int position) {
            return getInfoAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so they are stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextureViewHolder holder;
            // Recycled rows reuse the holder in the view's tag and skip inflating and
            // findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.startmotor_item_texture_adapter, null);
                holder = new TextureViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_mod_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_mod_icon);
                holder.defaultIconView = (ImageView) convertView.findViewById(R.id.default_icon);
                holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_mod_checked);
                convertView.setTag(holder);
            } else {
                holder = (TextureViewHolder) convertView.getTag();
            }

            final ResourceDownloadInfo info = resources.get(position);
            // The label stops at the first dot, so "Snow.zip" shows "Snow" and "a.b.c" shows "a".
            // A null title clears the name view.
            if(info.getResourcetitle() != null) {
                String resTitle = info.getResourcetitle();
                int index = resTitle.indexOf(".");
                if(index != -1) {
                    holder.nameView.setText(resTitle.subSequence(0, index));
                } else {
                    holder.nameView.setText(resTitle);
                }
            } else {
                holder.nameView.setText("");
            }

            // A logo URL shows the loaded network icon. Without one the bundled default icon is
            // shown.
            if (info.getResourceLogo() != null) {// 网络图
                holder.iconView.setVisibility(View.VISIBLE);
                holder.defaultIconView.setVisibility(View.GONE);
                ImageLoader.loadImage(context, info.getResourceLogo(), holder.iconView);
            } else {// 默认图片
                holder.iconView.setVisibility(View.GONE);
                holder.defaultIconView.setVisibility(View.VISIBLE);
            }

            // The check mark compares the row's id with the id stored in ResourcePrefs, so exactly
            // the rows matching it appear checked.
            if (TextUtils.equals(info.getResourceId(), ResourcePrefs
                    .getSelectedResourceId(convertView.getContext())
            )) {
                holder.checkedView.setImageResource(R.drawable.startmotor_icon_checked);
            } else {
                holder.checkedView.setImageResource(R.drawable.startmotor_icon_no_checked);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing.
                    if (!TextUtils.equals(ResourcePrefs
                            .getSelectedResourceId(v.getContext()), info.getResourceId())) {
                        // While the game is still initializing, the selection is refused with a
                        // toast and nothing is stored.
                        if (AppSettings.isInitializing()) {
                            BottomToast.show(R.string.MainStartFragment_str_init_game);
                        } else {
                            ResourcePrefs.setSelectedResourceId(v.getContext(), info.getResourceId());
                            // Redrawing the list moves the check mark to the newly stored id.
                            notifyDataSetChanged();
                            // The stored name is trimmed at the first dot, like the row label. If
                            // the title is null, the id is still saved but the name and panel
                            // label keep their old values.
                            if (info.getResourcetitle() != null) {
                                String resTitle = info.getResourcetitle();
                                int index = resTitle.indexOf(".");
                                if (index != -1) {
                                    resTitle = resTitle.subSequence(0, index).toString();
                                }
                                ResourcePrefs.setSelectedResourceName(v.getContext(), resTitle);
                                installGame(getString(R.string.MainStartFragment_str_curr_texture, resTitle));
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the four child views of a row so getView finds them once per inflated view.
         */
        private class TextureViewHolder {
            //模组游戏名字
            public TextView nameView;
            //模组游戏图标
            public ImageView iconView;
            //模组游戏默认图标
            public ImageView defaultIconView;
            /**
             * Shows the checked or unchecked icon depending on whether the row is the stored
             * selection.
             */
            public ImageView checkedView;
        }
    }
}
