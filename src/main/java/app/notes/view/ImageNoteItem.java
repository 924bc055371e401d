/*
 * Shows a note with up to three image thumbnails below the text fields. bind keeps the first three
 * files of types 1 or 3, and createView finds three fixed slots and hides them. updateViews then
 * fills one slot per kept file, from a local download when the file has no id and from the file
 * proxy URL otherwise. Unused slots stay invisible, so they keep their space in the layout.
 */
package app.notes.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import app.dns.ServerUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageNoteItem extends TextNoteItem {
    /**
     * Static, so it is computed once at class load; the application instance and its resources
     * must already exist by then.
     */
    public static final int thumbnailWidth =
            Utils.dpToPx(HiApplication.getInstance().getResources().getDimension(R.dimen.note_list_image_width));
    /**
     * Suffix appended to every thumbnail URL, with thumbnailWidth given as both w and h.
     */
    public static final String thumbnailParams = "@s_2,w_" + thumbnailWidth + ",h_" + thumbnailWidth + ",f_webp";

    public final List<NoteFilesEntity> files = new ArrayList<>();

    public final int[] imageIds = {
            R.id.notes_item_img1,
            R.id.notes_item_img2,
            R.id.notes_item_img3
    };

    public final int[] imageBgIds = {
            R.id.notes_item_img1_bg,
            R.id.notes_item_img2_bg,
            R.id.notes_item_img3_bg
    };
    public final int[] imageContainerIds = {
            R.id.notes_item_img1_container,
            R.id.notes_item_img2_container,
            R.id.notes_item_img3_container
    };

    /**
     * Indexed in step with the three id arrays above and filled by createView; three slots match
     * the cap of three in bind.
     */
    public final SimpleDraweeView[] imageViews = new SimpleDraweeView[3];
    public final ImageView[] imageBgViews = new ImageView[3];
    public final RelativeLayout[] containers = new RelativeLayout[3];

    public ImageNoteItem(Context context) {
        super(context);
        layoutRes = R.layout.note_img_item;
    }

    @Override
    public void bind(Context context, NoteDetailsEntity entity) {
        files.clear();

        for (NoteFilesEntity file : entity.getFiles()) {
            if (file.getFileType() == 1
                    || file.getFileType() == 3) {

                // 只拿前三张用作现实。
                files.add(file);
            }

            // Checked after each file, so the loop stops once three are kept even if the entity
            // holds more.
            if (files.size() == 3) {
                break;
            }
        }

        super.bind(context, entity);
    }

    @Override
    public void updateViews() {
        super.updateViews();

        for (int i = 0; i < files.size(); i ++) {
            // A file with no id is looked for on disk; without a downloaded copy its slot is
            // hidden rather than left showing an empty image.
            if (TextUtils.isEmpty(files.get(i).getFileId())) {
                File file = NoteFilesEntity.getDownloadedFile(files.get(i));
                if (file != null) {
                    FrescoImageLoader.getInstance().loadLocalFile(file, imageViews[i]);
                    containers[i].setVisibility(View.VISIBLE);
                } else {
                    containers[i].setVisibility(View.INVISIBLE);
                }
            } else {
                String fileId;
                // Type 1 is fetched by its own id; any other kept type uses the thumbnail id from
                // its params, or "0" when params is null.
                if (files.get(i).getFileType() == 1) {
                    fileId = files.get(i).getFileId();
                } else {
                    fileId = (files.get(i).getParams() != null) ?
                            files.get(i).getParams().getThumbnailId() : "0";
                }

                String url = ServerUrls.getInstance().fileProxyUrl + "download?biz_code=1&fid=" + fileId + thumbnailParams;
                FrescoImageLoader.getInstance().loadNoteImage(url, imageViews[i]);

                containers[i].setVisibility(View.VISIBLE);
            }

            // The background overlay is shown only for files that are not type 1.
            if (files.get(i).getFileType() == 1) {
                imageBgViews[i].setVisibility(View.GONE);
            } else {
                imageBgViews[i].setVisibility(View.VISIBLE);
            }
        }

        // Hides the trailing slots from the last one down to files.size(); with one file, slots 2
        // and 1 are hidden and slot 0 keeps the state set above.
        for (int i = imageViews.length - 1; i >= files.size(); i --) {
            containers[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View createView(Object param) {
        View convertView = super.createView(param);

        for (int i = 0; i < imageIds.length; i ++) {
            imageViews[i] = (SimpleDraweeView) convertView.findViewById(imageIds[i]);
            imageBgViews[i] = (ImageView) convertView.findViewById(imageBgIds[i]);
            containers[i] = (RelativeLayout) convertView.findViewById(imageContainerIds[i]);

            containers[i].setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void bindExtras() {
        super.bindExtras();
    }
}
