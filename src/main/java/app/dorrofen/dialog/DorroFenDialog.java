/*
 * Shows a dialog with a cover image and three icon buttons, and reports the chosen action to an
 * ActionListener. The constructor picks icons and labels from the two flags. onClick maps each
 * icon id back to an action using the same three cases in the same order, so the two must be
 * changed together. Each tap dismisses the dialog before calling its action, and each dismissal
 * reports onDismiss when a listener is set.
 */
package app.dorrofen.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvador.utils.ConnectionUtils;
import com.elvador.view.BaseDialog;
import com.core.color.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DorroFenDialog implements View.OnClickListener{

    /**
     * Kept from the constructor so onClick knows which button layout is on screen.
     */
    private boolean restartable ;
    private boolean continuable;

    private TextView label1 ;
    private TextView label2 ;
    private TextView label3 ;

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;

    private RoundedImageView coverImage;

    private BaseDialog dialog ;
    private ActionListener listener;

    /**
     * Builds the content and the dialog but does not show it; show must be called.
     */
    public DorroFenDialog(Context context, boolean canRestart, boolean canContinue, String coverUrl, ActionListener listener){
        this.listener = listener;
        this.restartable = canRestart;
        this.continuable = canContinue;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_my_art, null);
        label1 = contentView.findViewById(R.id.tv1);
        label2 = contentView.findViewById(R.id.tv2);
        label3 = contentView.findViewById(R.id.tv3);

        icon1 = contentView.findViewById(R.id.iv1);
        icon2 = contentView.findViewById(R.id.iv2);
        icon3 = contentView.findViewById(R.id.iv3);

        coverImage = contentView.findViewById(R.id.image);

        // Restart only gives Restart, Share, Delete. Continue, whatever canRestart is, gives
        // Continue, Share, Delete. Neither flag gives Continue, Restart, Delete.
        if (canRestart && !canContinue) {
            icon1.setImageResource(R.drawable.restar);
            icon2.setImageResource(R.drawable.my_art_share);
            icon3.setImageResource(R.drawable.delete);
            label1.setText(R.string.Restart);
            label2.setText(R.string.ShareBtn);
            label3.setText(R.string.Delete);
        } else if (canContinue) {
            icon1.setImageResource(R.drawable.ic_continue);
            icon2.setImageResource(R.drawable.my_art_share);
            icon3.setImageResource(R.drawable.delete);
            label1.setText(R.string.Continue);
            label2.setText(R.string.ShareBtn);
            label3.setText(R.string.Delete);
        } else {
            icon1.setImageResource(R.drawable.ic_continue);
            icon2.setImageResource(R.drawable.restar);
            icon3.setImageResource(R.drawable.delete);
            label1.setText(R.string.Continue);
            label2.setText(R.string.Restart);
            label3.setText(R.string.Delete);
        }

        icon1.setOnClickListener(this);
        icon2.setOnClickListener(this);
        icon3.setOnClickListener(this);

        ConnectionUtils.loadImage(coverUrl, coverImage);
        dialog = new BaseDialog(context);
        dialog.setContentView(contentView);
        // Every action dismisses the dialog first, so onDismiss reaches the listener for action
        // taps as well as for other ways of closing. Without a listener, closing reports nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DorroFenDialog.this.listener != null) {
                    DorroFenDialog.this.listener.onDismiss();
                }
            }
        });
    }

    private void dismissDialog(){
        dialog.dismiss();
    }

    public void show(){
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Without a listener a tap does nothing and the dialog stays open.
        if (listener == null){
            return;
        }
        
        int vId = view.getId();
        // Example: with canRestart true and canContinue false, the first slot shows Restart, so
        // iv1 calls onRestart; with canContinue true the same icon calls onContinue.
        if (restartable && !continuable) {
            if (vId == R.id.iv1) {
                dismissDialog();
                listener.onRestart();
            } else if (vId == R.id.iv2) {
                dismissDialog();
                listener.onShare();
            } else if (vId == R.id.iv3) {
                dismissDialog();
                listener.delete();
            }
        } else if (continuable) {
            if (vId == R.id.iv1) {
                dismissDialog();
                listener.onContinue();
            } else if (vId == R.id.iv2) {
                dismissDialog();
                listener.onShare();
            } else if (vId == R.id.iv3) {
                dismissDialog();
                listener.delete();
            }
        } else {
            // With neither flag set, the second slot is Restart, not Share.
            if (vId == R.id.iv1) {
                dismissDialog();
                listener.onContinue();
            } else if (vId == R.id.iv2) {
                dismissDialog();
                listener.onRestart();
            } else if (vId == R.id.iv3) {
                dismissDialog();
                listener.delete();
            }
        }
    }

    public interface ActionListener{
        void onRestart();
        void onShare();
        void onContinue();
        void delete();
        void onDismiss();
    }
}
