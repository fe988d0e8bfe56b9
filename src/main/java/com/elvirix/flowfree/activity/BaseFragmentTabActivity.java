/*
 * Makes a second back press within 2 seconds close a tab screen. The first press shows an exit
 * prompt and starts the timer. A later press either finishes the activity or, once the window has
 * passed, prompts again and restarts the timer. Only the first down event of the back key is taken
 * here, and every other key event goes through normal dispatch.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvirix.flowfree.R;

public abstract class BaseFragmentTabActivity extends BaseFragmentActivity {
    protected static final String TAG = BaseFragmentTabActivity.class
            .getSimpleName();
    private boolean isExit = false;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * isExit is never reset, so after the first press each back press is measured against
     * exitTime. Pressing at 10000 ms and then at 11500 ms gives 1500 < 2000, which finishes the
     * activity. A second press at 13000 ms would instead re-prompt and set exitTime to 13000.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            Log.i(TAG, "hello=.......");
            if (!isExit) {
                exitTime = SystemClock.uptimeMillis();
                isExit = true;
                Toast.makeText(this, R.string.exit_prompt,
                        Toast.LENGTH_SHORT).show();

            } else {
                long currentTime = SystemClock.uptimeMillis();
                if ((currentTime - exitTime) < 2000) {
                    finish();
                } else {
                    // 超过2秒：这一下重新提示并计时
                    exitTime = SystemClock.uptimeMillis();
                    Toast.makeText(this, R.string.exit_prompt,
                            Toast.LENGTH_SHORT).show();
                }

            }
            // Consuming the down event keeps the framework's default back handling from closing
            // the screen on the first press.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
