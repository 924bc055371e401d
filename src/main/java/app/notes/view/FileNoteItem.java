/*
 * Shows a note as a text item plus its first attached file: file name, short size, and an icon
 * chosen from the file extension. bind captures the file before delegating, and createView adds
 * the file widgets to the layout that TextNoteItem inflates.
 */
package app.notes.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class FileNoteItem extends TextNoteItem {
    public TextView fileNameView;
    public TextView fileSizeView;
    public SimpleDraweeView iconView;

    public NoteFilesEntity file = null;

    public FileNoteItem(Context context) {
        super(context);
        // Replaces the layout TextNoteItem chose; it must be set before createView inflates
        // layoutRes.
        layoutRes = R.layout.note_file_item;
    }

    @Override
    public void bind(Context context, NoteDetailsEntity entity) {
        // Taken before super.bind because that call runs updateViews, which reads file; the entity
        // must hold at least one file.
        this.file = entity.getFiles().get(0);
        super.bind(context, entity);
    }

    @Override
    public void updateViews() {
        super.updateViews();

        fileNameView.setText(file.getFileName());
        fileSizeView.setText(FileUtil2.formatFileSizeShort(file.getSize()));


        // Keeps the text after the last dot. With no dot, lastIndexOf gives -1 and +1 gives 0, so
        // "report.pdf" yields "pdf" and "README" yields the whole name; a null or empty name gives
        // "".
        String name = !TextUtils.isEmpty(file.getFileName()) ?
                file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1) : "";

        int iconRes = FileUtil2.getFileIconResByName(name);

        String iconName = FileUtil2.getFileExtension(file.getFileName());

        FrescoImageLoader.getInstance()
                .loadCircleHead(iconView, iconName == null ? "" : iconName, iconRes);

    }

    @Override
    public View createView(Object param) {
        View convertView = super.createView(param);

        iconView = (SimpleDraweeView) convertView.findViewById(R.id.chat_item_left_fileicon);

        fileNameView = (TextView) convertView.findViewById(R.id.chat_item_left_filename);
        fileSizeView = (TextView) convertView.findViewById(R.id.chat_item_left_filesize);


        return convertView;
    }

    @Override
    public void bindExtras() {
        super.bindExtras();
    }
}
