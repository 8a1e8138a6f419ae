/*
 * Shows DorroFenDialog for each combination of its complete and own-mode flags, reads the labels
 * of its three slots, taps one slot and checks that the dialog closed and that the listener saw
 * that slot's action followed by a dismiss. The second test closes the dialog with back while no
 * listener is set.
 */
package app.dorrofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.core.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Work actions dialog (J62): slots by state (complete, own mode), one action per tap, then dismiss. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * One log shared by every open call in a test; each callback appends its name and a space, so
     * the final string shows the order of the calls.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Returns the three labels joined by "/", read before the tap; tap is the id of the view to
     * click.
     */
    private String open(Activity a, boolean complete, boolean own, int tap) {
        new DorroFenDialog(a, complete, own, "", new DorroFenDialog.ActionListener() {
            public void onRestart() { calls.append("restart "); }
            public void onShare() { calls.append("share "); }
            public void onContinue() { calls.append("continue "); }
            public void delete() { calls.append("delete "); }
            public void onDismiss() { calls.append("dismiss "); }
        }).show();
        Dialog d = ShadowDialog.getLatestDialog();
        String labels = ((TextView) d.findViewById(R.id.tv1)).getText() + "/"
                + ((TextView) d.findViewById(R.id.tv2)).getText() + "/" + ((TextView) d.findViewById(R.id.tv3)).getText();
        d.findViewById(tap).performClick();
        // Runs pending main-thread work so the dismiss has happened before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return labels;
    }

    @Test
    public void slotsFollowStateAndRunTheirAction() {
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String restart = a.getString(R.string.Restart), share = a.getString(R.string.ShareBtn);
        String cont = a.getString(R.string.Continue), delete = a.getString(R.string.Delete);
        // Complete, not own: Restart/Share/Delete; tapping iv1 runs restart, so iv1 is the first
        // slot.
        assertEquals(restart + "/" + share + "/" + delete, open(a, true, false, R.id.iv1));
        // Complete and own: Continue/Share/Delete; iv2 runs share.
        assertEquals(cont + "/" + share + "/" + delete, open(a, true, true, R.id.iv2));
        // Neither flag: Continue/Restart/Delete; iv2 now runs restart, so a slot's action follows
        // its label.
        assertEquals(cont + "/" + restart + "/" + delete, open(a, false, false, R.id.iv2));
        // Own only: iv3 runs delete.
        assertEquals(cont + "/" + share + "/" + delete, open(a, false, true, R.id.iv3));
        // Four taps give four actions, each followed by a dismiss; onContinue never runs, since no
        // tap hit a Continue slot.
        assertEquals("restart dismiss share dismiss restart dismiss delete dismiss ", calls.toString());
    }

    @Test
    public void closesByBackWithoutListener() {
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A null listener must not stop the dialog from closing.
        new DorroFenDialog(a, true, false, "", null).show();
        Dialog d = ShadowDialog.getLatestDialog();
        d.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
