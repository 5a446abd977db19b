package com.bridevex.birdmap.unification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AccountHandlers;

/** What the account tests do as a user: wait for answers, fill the SMS-code sign-in form of UnLoginFragment. */
public final class AccountFlow {
    private AccountFlow() {
    }

    /** Runs the main looper (and lets the app's threads answer) until the condition holds; false after 20 s. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    public static void type(Activity a, int id, String text) {
        until(() -> a.findViewById(id) != null);
        ((TextView) a.findViewById(id)).setText(text);
        until(() -> true);
    }

    /** Opens UnLoginActivity on its SMS-code form. */
    public static Activity openForm() {
        return openForm(UnLoginActivity.class);
    }

    /** Opens a sign-in screen on its SMS-code form (tapping "use another number" when the one-key view shows). */
    public static Activity openForm(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        until(() -> true);
        if (a.findViewById(R.id.login_umcview).getVisibility() == View.VISIBLE) {
            Spanned link = (Spanned) ((TextView) a.findViewById(R.id.texts_umc_sms)).getText();
            link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(a.findViewById(R.id.texts_umc_sms));
        }
        assertTrue("SMS-code form shown", until(() -> a.findViewById(R.id.edit_cnum) != null));
        return a;
    }

    /** Asks for a picture code, types it (which sends the SMS code) and waits for the SMS code to be sent. */
    public static void askSmsCode(Activity a, String phone) {
        AccountHandlers.SMS_CODES.remove(phone);
        AccountHandlers.IMAGE_CODES.remove("");
        type(a, R.id.edit_cnum, phone);
        a.findViewById(R.id.btn_cimagemsg).performClick();
        // the new code, not one shown before (the picture may already be visible)
        assertTrue("picture code shown", until(() -> a.findViewById(R.id.image_ccode).getVisibility() == View.VISIBLE
                && AccountHandlers.IMAGE_CODES.containsKey("")));
        type(a, R.id.edit_ccode, AccountHandlers.IMAGE_CODES.get(""));
        assertTrue("SMS code sent", until(() -> AccountHandlers.SMS_CODES.containsKey(phone) && !a.findViewById(R.id.btn_cgetmsg).isEnabled()));
    }

    /** Signs the number in through the unified login screen, as a user does from the app. */
    public static void signIn(String phone) {
        Activity a = openForm();
        askSmsCode(a, phone);
        type(a, R.id.edit_cmsg, AccountHandlers.SMS_CODES.get(phone));
        a.findViewById(R.id.btn_clogin).performClick();
        assertTrue("signed in", until(() -> CMLoginManager.instance().isLogin()));
        a.findViewById(R.id.btn_success).performClick();
        until(() -> true);
    }
}
