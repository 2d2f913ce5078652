/*
 * Shows the bonus options passed in the launching intent as a tappable list, and asks for
 * confirmation before sending an exchange request for the tapped option through Main.send_cmd.
 * onCreate applies the font theme, inflates the layout, colours the views for day or night, splits
 * the "bonus_list" extra into the list and wires the item click. A tap stores the choice in
 * bonus_name and opens bonus_query's dialog, whose confirming button sends a command carrying that
 * name. Views and data sit in static fields that other code can reach, and active tracks whether
 * the screen is visible.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class bonus extends Activity {

	/**
	 * Set in onStart and onResume and cleared in onStop; one static flag shared by every instance.
	 */
	public static boolean active = false;

	public static Handler main_handler;
	public static Message main_message;

	public static RelativeLayout activity_bonus;
	public static ListView l_bonus;

	public static Button bonus_title;
	public static Button b_bonus_back;
	public static Button b_bonus_log;

	/**
	 * Written by the item click listener and read later by the dialog's confirming button, so the
	 * request names the entry tapped before that button was pressed.
	 */
	public static String bonus_name = "";

	/**
	 * Replaced with a fresh Vector in onCreate once the extra is read; the adapter displays this
	 * same object.
	 */
	public static Vector bonus_list = null;
	public static ArrayAdapter<String> bonus_adapter;



	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setTheme has to run before setContentView, or the inflated views would miss the font
		// size and weight styles.
		load_theme();

		setContentView(R.layout.activity_bonus);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			// screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; any other
			// value leaves the orientation unchanged.
			if (Main.screen_type == 0) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type == 1) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type == 2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception ex) {}

		activity_bonus = (RelativeLayout) findViewById(R.id.activity_bonus);
		l_bonus = (ListView) findViewById(R.id.l_bonus);
		bonus_title = (Button) findViewById(R.id.bonus_title);
		b_bonus_back = (Button) findViewById(R.id.b_bonus_back);
		b_bonus_log = (Button) findViewById(R.id.b_bonus_log);

		// Both branches style the same views; only colours, header backgrounds, divider shade and
		// the icons placed above the button text differ.
		if (Main.Theme_Day) {
			activity_bonus.setBackgroundColor(Main.theme_fon_color_day);

			bonus_title.setBackgroundResource(R.drawable.title_header_day);
			bonus_title.setTextColor(Main.theme_text_color_day);

			b_bonus_back.setBackgroundResource(R.drawable.title_header_day);
			b_bonus_back.setTextColor(Main.theme_text_color_day);

			b_bonus_log.setBackgroundResource(R.drawable.title_header_day);
			b_bonus_log.setTextColor(Main.theme_text_color_day);

			ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
			l_bonus.setDivider(sage);
			l_bonus.setDividerHeight(1);


			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day );
			b_bonus_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

			Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day );
			b_bonus_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);

		} else {
			activity_bonus.setBackgroundColor(Main.theme_fon_color_night);

			bonus_title.setBackgroundResource(R.drawable.title_header);
			bonus_title.setTextColor(Main.theme_text_color_night);

			b_bonus_back.setBackgroundResource(R.drawable.title_header);
			b_bonus_back.setTextColor(Main.theme_text_color_night);

			b_bonus_log.setBackgroundResource(R.drawable.title_header);
			b_bonus_log.setTextColor(Main.theme_text_color_night);

			ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
			l_bonus.setDivider(sage);
			l_bonus.setDividerHeight(1);

			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back );
			b_bonus_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

			Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log );
			b_bonus_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
		}

		// the bonus list arrives as one "~"-separated string
		try {
			String cmd = getIntent().getExtras().getString("bonus_list");
			bonus_list = new Vector();
			bonus_list.clear();
			// For "A~~B~" the split yields "A", "", "B" (Java drops trailing empty pieces), and
			// the empty check below skips the middle one, leaving A and B.
			String p_list[] = cmd.split("\\~");
			int p_count = cmd.split("\\~").length;
			for (int i = 0; i < p_count; i++) {
				String s_name = p_list[i];
				if (s_name.length() == 0) {
				} else {
					bonus_list.add(s_name);
				}
			}
		} catch (Exception ex) {
		}

		// my_lang 0 and 1 pick between two languages; any other value keeps the layout's title
		// text.
		if (Main.my_lang==0) bonus_title.setText("Обмен бонусов");
		if (Main.my_lang==1) bonus_title.setText("Обмін бонусів");

		// Main.theme_list_color_now is passed as the row layout, so rows follow the current theme.
		bonus_adapter = new ArrayAdapter(this, Main.theme_list_color_now, bonus_list);
		l_bonus.setAdapter(bonus_adapter);

		l_bonus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == -1) return;
				// Stored in a static field because the dialog callback reads it from there rather
				// than receiving it as an argument.
				bonus_name = bonus_adapter.getItem(position).toString();
				bonus_query();
			}
		});
	}

	/**
	 * Builds a modal yes/no dialog in the current language and theme; only the yes button sends
	 * "set_bonus_obmen|" plus bonus_name, so tapping "Gold" sends "set_bonus_obmen|Gold", then
	 * shows a notice.
	 */
	public void bonus_query () {
		String msg      = "";
		String b_yes    = "";
		String b_no     = "";

		// The message is HTML, so its font colour is set to contrast with the light or dark dialog
		// theme chosen below.
		String f_color = "black";
		if(!Main.Theme_Day) f_color = "white";

		// For a my_lang other than 0 or 1 the message and both labels stay empty.
		if (Main.my_lang==0) {
			msg   = "<font color="+f_color+"><br><br>Вы уверены?<br><br></font>";
			b_yes = "Да";
			b_no  = "Нет";
		}
		if (Main.my_lang==1) {
			msg   = "<font color="+f_color+"><br><br>Ви впевнені?<br><br></font>";
			b_yes = "Так";
			b_no  = "Ні";
		}

		AlertDialog alertDialog;
		if (Main.Theme_Day)
			alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
		else
			alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
		try {
			// A window feature can only be requested before the dialog is shown; the catch keeps a
			// refusal from stopping it.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex2) { }
		alertDialog.setMessage(Html.fromHtml(msg));
		// setButton2 fills the BUTTON_NEGATIVE slot and setButton the BUTTON_POSITIVE slot; the
		// sizing below covers both.
		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Main.send_cmd("set_bonus_obmen|"+ bonus_name);

				if (Main.my_lang==0) Main.show_message("Запрос отправлен");
				if (Main.my_lang==1) Main.show_message("Запит відправлено");

				dialog.cancel();
			}
		});
		alertDialog.setButton(b_no, new DialogInterface.OnClickListener()  {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
		// Taps outside are ignored, so the dialog closes through a button or the back key.
		alertDialog.setCanceledOnTouchOutside(false);
		// The message view and buttons exist only after show(), which is why resizing follows it;
		// the catch skips it if a view is missing.
		try {TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(24);
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception ex3) { }
	}


	/**
	 * Sends the "get_bonus_log" request and shows a notice; the reply is not handled in this
	 * class.
	 */
	public void b_bonus_log_click(View v) {
		Main.send_cmd("get_bonus_log");

		if (Main.my_lang==0) Main.show_message("Запрос отправлен");
		if (Main.my_lang==1) Main.show_message("Запит відправлено");
	}


	public void b_bonus_back_click(View v) {
		finish();
	}

	/**
	 * Maps Main.font_size 1 to 18 onto a style, bold when Main.font_bold is set; 2 uses the base
	 * AppTheme styles and other values call no setTheme.
	 */
	public void load_theme() {
		if (Main.font_size == 1) setTheme(Main.font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1);
		if (Main.font_size == 2) setTheme(Main.font_bold ? R.style.AppThemeBold : R.style.AppTheme);
		if (Main.font_size == 3) setTheme(Main.font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3);
		if (Main.font_size == 4) setTheme(Main.font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4);
		if (Main.font_size == 5) setTheme(Main.font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5);
		if (Main.font_size == 6) setTheme(Main.font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6);
		if (Main.font_size == 7) setTheme(Main.font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7);
		if (Main.font_size == 8) setTheme(Main.font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8);
		if (Main.font_size == 9) setTheme(Main.font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9);
		if (Main.font_size == 10) setTheme(Main.font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10);
		if (Main.font_size == 11) setTheme(Main.font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11);
		if (Main.font_size == 12) setTheme(Main.font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12);
		if (Main.font_size == 13) setTheme(Main.font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13);
		if (Main.font_size == 14) setTheme(Main.font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14);
		if (Main.font_size == 15) setTheme(Main.font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15);
		if (Main.font_size == 16) setTheme(Main.font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16);
		if (Main.font_size == 17) setTheme(Main.font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17);
		if (Main.font_size == 18) setTheme(Main.font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18);
	}

}
