/*
 * Main-looper dispatcher for the capture screen's photo and result events; it writes fields on the
 * activity (imagePath, decoding, resultDialog) that the photo-decode thread and the dialog
 * callbacks read. The dialog's buttons and callback are chosen by arg1, and those callbacks
 * dismiss the dialog and clear resultDialog.
 */
package com.baidu.hi.qr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogHelper;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * UI events of the capture screen: 12346 a photo picked from the album (decoded on a worker),
 * 12347 the pick failed, 12348 a code was read, 12349 no code was found, 12351 the parsed result
 * (arg1 1 for a link, 2 for a phone number, 0 for anything else) shown in a dialog.
 */
class CaptureUiHandler extends Handler
{
    final CaptureActivity activity;

    CaptureUiHandler( final CaptureActivity activity )
    {
        super( Looper.getMainLooper() );
        this.activity = activity;
    }

    @Override
    public void handleMessage( final Message msg )
    {
        switch( msg.what )
        {
            case 12346:
                // The path must be stored before the empty message, because the decode thread
                // started by processHandler reads imagePath when it runs.
                this.activity.imagePath = (String) msg.obj;
                this.activity.processHandler.sendEmptyMessage( 0 );
                break;
            case 12347:
                this.activity.resetPhotoProcess();
                break;
            // A read code only ends the photo progress state here.
            case 12348:
                this.activity.resetPhotoProcess();
                break;
            // Besides ending progress, a failed photo shows a toast and restarts live scanning.
            case 12349:
                this.activity.resetPhotoProcess();
                Toast.makeText( this.activity, R.string.qr_diaplay_copy_fail, Toast.LENGTH_SHORT ).show();
                this.activity.restartScan();
                break;
            case 12351:
                // arg1 must match the type of obj: 1 is cast to URIParsedResult and 2 to
                // TelParsedResult, so a mismatch throws ClassCastException.
                showResult( msg.arg1, (ParsedResult) msg.obj );
                break;
            default:
                break;
        }
    }

    private void showResult( final int type, final ParsedResult result )
    {
        // A null result or a finishing activity shows nothing and leaves decoding unchanged.
        if( result == null || this.activity.isFinishing() )
        {
            return;
        }
        // Results are ignored while this dialog is up; its dismissal resumes scanning.
        this.activity.decoding = true;
        final String title = this.activity.getString( R.string.title_activity_bar_code_scan_result );
        final String text = result.getDisplayResult();
        final DialogHelper dialogs = DialogHelper.getInstance();
        if( type == 1 )
        {
            // For example, arg1 1 gives cancel and confirm buttons, and confirm opens the link
            // through OpenUriDialogCallback.
            this.activity.resultDialog = dialogs.showConfirmDialog( this.activity, title, text,
                    this.activity.getString( R.string.cancel ), this.activity.getString( R.string.confirm ),
                    new OpenUriDialogCallback( this, (URIParsedResult) result ), new ResultDialogDismissListener( this ) );
        }
        else if( type == 2 )
        {
            this.activity.resultDialog = dialogs.showConfirmDialog( this.activity, title, text,
                    this.activity.getString( R.string.cancel ), this.activity.getString( R.string.call ),
                    new CallNumberDialogCallback( this, (TelParsedResult) result ), new ResultDialogDismissListener( this ) );
        }
        else
        {
            // Any other type gets close and ok buttons with a default callback from DialogHelper.
            this.activity.resultDialog = dialogs.showConfirmDialog( this.activity, title, text,
                    this.activity.getString( R.string.close ), this.activity.getString( R.string.ok ),
                    new DialogHelper.DialogCallback(), new ResultDialogDismissListener( this ) );
        }
    }
}
