/*
 * Runs the taxi-meter screen. It applies the font and day/night settings held in Main, then stores
 * its layout, buttons and text view in static fields so that other classes, such as Main.gps_show
 * called from onResume, can update them while the screen is open. Tapping the start button opens a
 * yes/no dialog. On "yes" the button's current label decides the action: a start sends
 * "start_taksometr" through Main.send_cmd, and a stop sends "stop_taksometr", announces the fare
 * and clears Main's meter totals. The active flag is true while the screen is started or resumed
 * and false after onStop.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class gps extends Activity {

	/**
	 * These static widget references are reassigned on every onCreate, so they point at the most
	 * recently created instance, and are cleared when that instance is destroyed.
	 */
	public static RelativeLayout gps_Form;
	public static Button b_gps_start;
	public static Button b_gps_back;
	public static Button b_gps_menu;

	public static Button gps_title;
	public static TextView l_gps;

	/**
	 * Set true in onStart and onResume and false in onStop, so other code can check whether this
	 * screen is currently showing.
	 */
	public static boolean active = false;

	public static Handler main_handler;
	public static Message main_message;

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
	protected void onDestroy() {
		// The static fields are cleared only if they still point at this instance's layout. A
		// newer instance, for example one recreated after rotation, may already have reassigned
		// them, and clearing them then would leave that live screen with null widgets.
		if (gps_Form == findViewById(R.id.gps_Form)) {
			gps_Form = null;
			b_gps_start = null;
			b_gps_back = null;
			b_gps_menu = null;
			gps_title = null;
			l_gps = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// Runs on every return to the foreground, after active is set, so the meter display is
		// refreshed even when the screen is not recreated.
		Main.gps_show();
	}

	/**
	 * Opens the message activity with the title and text passed as extras. Any launch failure is
	 * swallowed, so nothing is shown and nothing is reported.
	 */
	public void show_msg(String title, String text) {
		try {
			Intent showContent = new Intent(this, message.class);
			showContent.putExtra("msg_title", title);
			showContent.putExtra("msg_text", text);
			startActivity(showContent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Chooses one of the styles from Main.font_size, which is checked from 1 to 18, and from
	 * Main.font_bold. For example, size 3 with bold set gives AppTheme3Bold, and size 2 maps to
	 * the unnumbered AppTheme. A size outside 1 to 18 leaves the default theme in place. This must
	 * run before setContentView, because setTheme only affects views inflated after it.
	 */
	public void load_theme() {
		try {
			if (Main.font_size == 1)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme1);
				else
					setTheme(R.style.AppTheme1Bold);
			if (Main.font_size == 2)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme);
				else
					setTheme(R.style.AppThemeBold);
			if (Main.font_size == 3)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme3);
				else
					setTheme(R.style.AppTheme3Bold);
			if (Main.font_size == 4)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme4);
				else
					setTheme(R.style.AppTheme4Bold);
			if (Main.font_size == 5)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme5);
				else
					setTheme(R.style.AppTheme5Bold);
			if (Main.font_size == 6)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme6);
				else
					setTheme(R.style.AppTheme6Bold);
			if (Main.font_size == 7)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme7);
				else
					setTheme(R.style.AppTheme7Bold);

			if (Main.font_size == 8)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme8);
				else
					setTheme(R.style.AppTheme8Bold);
			if (Main.font_size == 9)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme9);
				else
					setTheme(R.style.AppTheme9Bold);

			if (Main.font_size == 10)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme10);
				else
					setTheme(R.style.AppTheme10Bold);
			if (Main.font_size == 11)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme11);
				else
					setTheme(R.style.AppTheme11Bold);
			if (Main.font_size == 12)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme12);
				else
					setTheme(R.style.AppTheme12Bold);
			if (Main.font_size == 13)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme13);
				else
					setTheme(R.style.AppTheme13Bold);
			if (Main.font_size == 14)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme14);
				else
					setTheme(R.style.AppTheme14Bold);
			if (Main.font_size == 15)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme15);
				else
					setTheme(R.style.AppTheme15Bold);
			if (Main.font_size == 16)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme16);
				else
					setTheme(R.style.AppTheme16Bold);
			if (Main.font_size == 17)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme17);
				else
					setTheme(R.style.AppTheme17Bold);
			if (Main.font_size == 18)
				if (Main.font_bold == false)
					setTheme(R.style.AppTheme18);
				else
					setTheme(R.style.AppTheme18Bold);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops and releases any player already held in Main.main_player before it creates a new one,
	 * so only one clip plays at a time. If my_lang is neither 0 nor 1, no player is created,
	 * setVolume throws on null inside the try, and nothing plays.
	 */
	public void play_taksometr_on() {
		try {
			if (Main.main_player != null) {
				Main.main_player.stop();
				Main.main_player.release();
				Main.main_player = null;
			}
			if (Main.my_lang == 0)
				Main.main_player = MediaPlayer
						.create(gps.this, R.raw.taksometr_on_ru);
			if (Main.my_lang == 1)
				Main.main_player = MediaPlayer
						.create(gps.this, R.raw.taksometr_on_ua);
			Main.main_player.setVolume(Main.media_volume_level,
					Main.media_volume_level);
			Main.main_player.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same release-then-create pattern as play_taksometr_on, but with the off clip for
	 * each language.
	 */
	public void play_taksometr_off() {
		try {
			if (Main.main_player != null) {
				Main.main_player.stop();
				Main.main_player.release();
				Main.main_player = null;
			}
			if (Main.my_lang == 0)
				Main.main_player = MediaPlayer
						.create(gps.this, R.raw.taksometr_off_ru);
			if (Main.my_lang == 1)
				Main.main_player = MediaPlayer
						.create(gps.this, R.raw.taksometr_off_ua);
			Main.main_player.setVolume(Main.media_volume_level,
					Main.media_volume_level);
			Main.main_player.start();
		} catch (Exception e) {
		}
	}

	public void load_lang() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before the layout is inflated, or the font style is not applied.
		load_theme();
		setContentView(R.layout.activity_gps);

		// The screen stays on while the meter screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			// screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait. Any other
			// value leaves the orientation from the manifest.
			if (Main.screen_type == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type == 2)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
		}

		// These assignments replace whatever an earlier instance left in the static fields, so the
		// fields always refer to the newest screen.
		gps_Form = (RelativeLayout) findViewById(R.id.gps_Form);

		b_gps_start = (Button) findViewById(R.id.b_gps_start);
		b_gps_menu = (Button) findViewById(R.id.b_gps_menu);
		b_gps_back = (Button) findViewById(R.id.b_gps_back);

		gps_title = (Button) findViewById(R.id.gps_title);
		l_gps = (TextView) findViewById(R.id.l_gps);
		// Lets the status text scroll when it is taller than its view.
		l_gps.setMovementMethod(new ScrollingMovementMethod());

		gps_title.setText(Main.my_firma + "-Таксометр");
		try {
			load_lang();
		} catch (Exception e) {
		}

		// Тема деннь/ночь
		try {
			// Day mode uses the day header background, day text colour and day icons. Night mode
			// uses the plain resources and the night colours. Both branches style the same set of
			// widgets.
			if (Main.Theme_Day) {
				gps_Form.setBackgroundColor(Main.theme_fon_color_day);
				gps_title.setBackgroundResource(R.drawable.title_header_day);
				gps_title.setTextColor(Main.theme_text_color_day);

				b_gps_back.setBackgroundResource(R.drawable.title_header_day);
				b_gps_back.setTextColor(Main.theme_text_color_day);

				b_gps_start.setBackgroundResource(R.drawable.title_header_day);
				b_gps_start.setTextColor(Main.theme_text_color_day);

				b_gps_menu.setBackgroundResource(R.drawable.title_header_day);
				b_gps_menu.setTextColor(Main.theme_text_color_day);

				l_gps.setTextColor(Main.theme_text_color_day);

				Drawable img_b_back = getApplicationContext().getResources()
						.getDrawable(R.drawable.b_back_day);
				b_gps_back.setCompoundDrawablesWithIntrinsicBounds(null,
						img_b_back, null, null);

				Drawable img_b_gps_menu = getApplicationContext()
						.getResources().getDrawable(R.drawable.b_my_menu_day);
				b_gps_menu.setCompoundDrawablesWithIntrinsicBounds(null,
						img_b_gps_menu, null, null);
			} else {
				gps_Form.setBackgroundColor(Main.theme_fon_color_night);
				gps_title.setBackgroundResource(R.drawable.title_header);
				gps_title.setTextColor(Main.theme_text_color_night);

				b_gps_back.setBackgroundResource(R.drawable.title_header);
				b_gps_back.setTextColor(Main.theme_text_color_night);

				b_gps_start.setBackgroundResource(R.drawable.title_header);
				b_gps_start.setTextColor(Main.theme_text_color_night);

				b_gps_menu.setBackgroundResource(R.drawable.title_header);
				b_gps_menu.setTextColor(Main.theme_text_color_night);

				l_gps.setTextColor(Main.theme_text_color_night);

				Drawable img_b_back = getApplicationContext().getResources()
						.getDrawable(R.drawable.b_back);
				b_gps_back.setCompoundDrawablesWithIntrinsicBounds(null,
						img_b_back, null, null);

				Drawable img_b_gps_menu = getApplicationContext()
						.getResources().getDrawable(R.drawable.b_my_menu);
				b_gps_menu.setCompoundDrawablesWithIntrinsicBounds(null,
						img_b_gps_menu, null, null);
			}
		} catch (Exception e) {
		}

		try {
			getIntent().getExtras().getString("gps_data");
		} catch (Exception e) {
		}

		// If the meter is already running when the screen opens, the button shows "Стоп", so the
		// confirmation dialog takes the stop branch.
		if (Main.gps_work)
			b_gps_start.setText("Стоп");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gps, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void l_gps_click(View view) {
	}

	/**
	 * The fare is announced only when announcing is enabled by play_summa or gps_play_always and
	 * the fare is above zero. The play list is cleared first, so the announcement does not wait
	 * behind earlier queued items.
	 */
	public void b_summa_click(View view) {
		try {
			if (Main.play_summa || Main.gps_play_always)
				if (Main.gps_summa > 0) {
					Main.play_list.removeAllElements();
					Main.set_summa_play(Main.gps_summa);
				}
		} catch (Exception e) {
		}
	}

	public void b_gps_back_click(View view) {
		finish();
	}

	/**
	 * Opens the gps_action screen from the application context.
	 */
	public void b_gps_menu_click(View view) {
		try {
			Intent showContent = new Intent(
					getApplicationContext(),
					sss.taxi.car.gps_action.class);

			startActivity(showContent);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the confirmation text as HTML, coloured black for day mode and white for night mode.
	 * If my_lang is neither 0 nor 1, the message and both button labels stay empty.
	 */
	public void taksometr_confirm() {
		String msg = "";
		String b_yes = "";
		String b_no = "";
		String f_color;
		if (Main.Theme_Day)
			f_color = "black";
		else
			f_color = "white";

		if (Main.my_lang == 0) {
			msg = "<font color="
					+ f_color
					+ "><br><br>"
					+ "Вы уверены?"
					+ "<br><br></font>";
			b_yes = "Да";
			b_no = "Нет";
		}

		if (Main.my_lang == 1) {
			msg = "<font color="
					+ f_color
					+ "><br><br>"
					+ "Ви впевнені?"
					+ "<br><br></font>";
			b_yes = "Так";
			b_no = "Ні";
		}
		AlertDialog alertDialog;
		if (Main.Theme_Day)
			alertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).create();
		else
			alertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_DARK).create();
		try {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		alertDialog.setMessage(Html.fromHtml(msg));
		// setButton2 puts this "yes" label in the BUTTON_NEGATIVE slot, and setButton below puts
		// "no" in BUTTON_POSITIVE. Both buttons are resized after show.
		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
					// The label must begin with the text, because indexOf must return 0. While the
					// label reads "Запуск...", neither branch matches, so a confirm at that point
					// only cancels the dialog.
					if (b_gps_start.getText().toString()
							.indexOf("Старт") == 0) {
						// The start branch only changes the label, shows the satellite-search text
						// and sends the command. It does not set Main.gps_work here.
						b_gps_start.setText("Запуск...");
						if (Main.my_lang == 0)
							l_gps.setText("Идет поиск спутников...");
						if (Main.my_lang == 1)
							l_gps.setText("Йде пошук супутників...");

						Main.send_cmd("start_taksometr");
						return;
					}
					if (b_gps_start.getText().toString()
							.indexOf("Стоп") == 0) {
						// The stop steps run in a fixed order: the running flag is cleared, the
						// stop command is sent, then the order status and both meters are stopped.
						b_gps_start.setText("Старт");
						Main.gps_work = false;

						Main.send_cmd("stop_taksometr");

						Main.gps_zakaz_status = 0;
						Main.gps_stop();
						Main.prostoy_stop();

						try {
							// The fare is queued for announcement before the totals are zeroed
							// below. If this came after the reset, gps_summa would be 0 and
							// nothing would be announced.
							if (Main.play_summa || Main.gps_play_always)
								if (Main.gps_summa > 0) {
									Main.play_list.removeAllElements();
									Main.set_summa_play(Main.gps_summa);
								}
						} catch (Exception e) {
						}

						// The "meter off" clip is queued through the play list rather than played
						// directly, so it follows the fare announcement.
						if (Main.play_main)
							Main.play_list_add("play_taksometr_off");
						try {
							// Clears every running total and tariff value for the next trip.
							// gps_coef is reset to 1 instead of 0, unlike the other values.
							Main.gps_summa = 0;
							Main.gps_oper_summa = 0;
							Main.gps_prostoy = 0;
							Main.gps_prostoy_old = 0;
							Main.gps_prostoy_now = 0;
							Main.gps_km = 0;
							Main.gps_km_dal = 0;
							Main.gps_km_temp = 0;
							Main.gps_posadka = 0;
							Main.gps_podacha = 0;

							Main.gps_add_doplata = 0;
							Main.gps_mul_doplata = 0;

							Main.gps_oper_summa = 0;
							Main.gps_coef = 1;
							Main.gps_km_min = 0;
							Main.gps_summa_min = 0;
							Main.gps_prostoy_min = 0;
							Main.gps_prostoy_now = 0;
							Main.gps_km_one_summa = 0;
							Main.gps_km_dal_one_summa = 0;
							Main.gps_prostoy_one_summa = 0;
							Main.gps_prostoy = 0;
							Main.gps_prostoy_old = 0;
						} catch (Exception e) {
						}
						return;
					}
				} catch (Exception e) {
				}
				dialog.cancel();
			}
		});
		alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// The message view and the buttons can only be looked up after show, so the centring and
		// text sizes are applied after it. Tapping outside the dialog does not close it.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		try {
			int textSizeId = android.R.id.message;
			TextView messageText = (TextView) alertDialog
					.findViewById(textSizeId);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextSize(24);

			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception e) {
		}
	}

	/**
	 * The start button always goes through the confirmation dialog. Any error while building the
	 * dialog is swallowed.
	 */
	public void b_gps_start_click(View view) {

		try {
			taksometr_confirm();
		} catch (Exception e) {
		}
	}

}
