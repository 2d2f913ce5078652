/*
 * Displays the text passed in the "msg" intent extra as the label of a single button, and the back
 * key simply finishes the activity. onDestroy clears the static button reference only if that
 * button still belongs to this instance.
 */
package sss.taxi.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

public class Test extends Activity {
    public static String msg;
    public static Button b_msg;
    public static TextView m_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        b_msg = (Button) findViewById(R.id.b_msg);
        // Requires the launching intent to carry extras with a "msg" entry.
        msg = getIntent().getExtras().getString("msg");
        b_msg.setText(msg);
    }

    @Override
    protected void onDestroy() {
        if (b_msg != null && b_msg.getContext() == this) {
            b_msg = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_test, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
