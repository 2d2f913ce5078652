/*
 * Shows the user's chosen order actions, held in Main.my_action_list, and lets the user remove
 * them. Each saved command is matched against the parallel lists action_cmd_list, action_name_list
 * and action_ico_list to build rows with a name and an icon. Tapping a row asks for confirmation
 * and removes that command in memory. onResume calls Main.load_my_action_list before rebuilding
 * rows, the add button opens tuning_action_add, and both the back key and the back button call
 * save_my_action_list_xml before finishing. Theme, orientation, language and colors all come from
 * static settings in Main.
 */
package sss.taxi.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

@SuppressLint("NewApi")
public class tuning_action extends Activity {

	/**
	 * The views are kept in static fields assigned in onCreate; load_list_main and load_lang read
	 * act_list and act_title, so calling them before onCreate has assigned these fields fails, and
	 * their callers' catch blocks hide the failure.
	 */
	public static RelativeLayout Act_Form;
	public static ListView act_list;
	public static Button act_title;
	public static Button b_act_back;
	public static Button b_act_add;
	/**
	 * Replaced by a new adapter on every load_list_main call.
	 */
	public static SimpleAdapter main_adapter;

	public static Handler main_handler;
	public static Message main_message;

	/**
	 * True from onStart (and again in onResume) until onStop, so it marks whether this screen is
	 * started; being public static, other code can read it without an instance.
	 */
	public static boolean active = false;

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

	/**
	 * Reloads Main.my_action_list first so the rows built next reflect the latest list, then
	 * refreshes the title. Each step has its own catch, so a failure in one still lets the next
	 * run. This also runs right after onCreate on first show, so the list is built twice then.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		try {
			Main.load_my_action_list();
		} catch (Exception ex) {
		}
		try {
			load_list_main();
		} catch (Exception ex) {
		}
		try {
			load_lang();
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; a size outside that
	 * range sets no theme, and the activity keeps its default one. onCreate calls this before
	 * setContentView because a theme set later does not restyle views already inflated.
	 */
	public void load_theme() {
		if (Main.font_size == 1) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme1);
			} else {
				setTheme(R.style.AppTheme1Bold);
			}
		}
		if (Main.font_size == 2) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme);
			} else {
				setTheme(R.style.AppThemeBold);
			}
		}
		if (Main.font_size == 3) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme3);
			} else {
				setTheme(R.style.AppTheme3Bold);
			}
		}
		if (Main.font_size == 4) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme4);
			} else {
				setTheme(R.style.AppTheme4Bold);
			}
		}
		if (Main.font_size == 5) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme5);
			} else {
				setTheme(R.style.AppTheme5Bold);
			}
		}
		if (Main.font_size == 6) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme6);
			} else {
				setTheme(R.style.AppTheme6Bold);
			}
		}
		if (Main.font_size == 7) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme7);
			} else {
				setTheme(R.style.AppTheme7Bold);
			}
		}
		if (Main.font_size == 8) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme8);
			} else {
				setTheme(R.style.AppTheme8Bold);
			}
		}
		if (Main.font_size == 9) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme9);
			} else {
				setTheme(R.style.AppTheme9Bold);
			}
		}
		if (Main.font_size == 10) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme10);
			} else {
				setTheme(R.style.AppTheme10Bold);
			}
		}
		if (Main.font_size == 11) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme11);
			} else {
				setTheme(R.style.AppTheme11Bold);
			}
		}
		if (Main.font_size == 12) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme12);
			} else {
				setTheme(R.style.AppTheme12Bold);
			}
		}
		if (Main.font_size == 13) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme13);
			} else {
				setTheme(R.style.AppTheme13Bold);
			}
		}
		if (Main.font_size == 14) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme14);
			} else {
				setTheme(R.style.AppTheme14Bold);
			}
		}
		if (Main.font_size == 15) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme15);
			} else {
				setTheme(R.style.AppTheme15Bold);
			}
		}
		if (Main.font_size == 16) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme16);
			} else {
				setTheme(R.style.AppTheme16Bold);
			}
		}
		if (Main.font_size == 17) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme17);
			} else {
				setTheme(R.style.AppTheme17Bold);
			}
		}
		if (Main.font_size == 18) {
			if (Main.font_bold == false) {
				setTheme(R.style.AppTheme18);
			} else {
				setTheme(R.style.AppTheme18Bold);
			}
		}
	}

	/**
	 * Builds a Yes/No dialog in Russian (my_lang 0) or Ukrainian (my_lang 1); for any other value
	 * the message and labels stay as the empty strings set above. Text color follows Theme_Day,
	 * black by day and white by night, through an HTML font tag.
	 */
	public void menu_delete(final String menu_name) {
		String message = "";
		String d_button1 = "";
		String d_button2 = "";
		String f_color = "";

		if (Main.Theme_Day == true) {
			f_color = "black";
		} else {
			f_color = "white";
		}

		if (Main.my_lang == 0) {
			message = message + "<font color=" + f_color + "><br>Удалить?<br></font>";
			d_button1 = "Да";
			d_button2 = "Нет";
		}
		if (Main.my_lang == 1) {
			message = message + "<font color=" + f_color + "><br>Видалити?<br></font>";
			d_button1 = "Так";
			d_button2 = "Ні";
		}

		AlertDialog alertDialog;
		// The day and night branches pass different theme values to the builder.
		if (Main.Theme_Day == true) {
			alertDialog = new AlertDialog.Builder(tuning_action.this, 3).create();
		} else {
			alertDialog = new AlertDialog.Builder(tuning_action.this, 2).create();
		}

		try {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex_s) {
		}
		alertDialog.setMessage(Html.fromHtml(message));
		// The Yes label is attached with setButton2 and the No label with setButton, so the
		// BUTTON2 slot holds the deleting action; the resizing below uses the same slot constants.
		alertDialog.setButton2(d_button1, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Removes only the first entry equal to menu_name. The break stops the loop
					// right after remove shifts the later indices. The change stays in memory
					// until save_my_action_list_xml runs on leaving the screen.
					for (int i = 0; i < Main.my_action_list.size(); i++) {
						if (Main.my_action_list.get(i).toString().equals(menu_name)) {
							Main.my_action_list.remove(i);
							break;
						}
					}
				} catch (Exception ex_s) {
				}
				try {
					// Rebuilding right after removal gives a new row_cmds list, so later taps
					// index the shortened list.
					load_list_main();
				} catch (Exception ex_s) {
				}
				dialog.cancel();
			}
		});
		alertDialog.setButton(d_button2, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel(); // Закрытие диалога (нет)
			}
		});
		// show comes first because the message view and buttons looked up below exist only once
		// the dialog is shown; setCanceledOnTouchOutside keeps a stray tap outside from closing
		// it.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		try {
			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextSize((float) 22);
			alertDialog.getButton(AlertDialog.BUTTON1).setTextSize((float) 22);
			alertDialog.getButton(AlertDialog.BUTTON2).setTextSize((float) 22);
		} catch (Exception ex_s) {
		}

	}

	/**
	 * Row order follows my_action_list, not the catalog. Example: my_action_list ["a","b"] and
	 * action_cmd_list ["b","x","a"] give two rows, the name at index 2 then the name at index 0,
	 * with row_cmds ["a","b"]. The icon is stored as the decimal string of a resource id, which
	 * SimpleAdapter binds to the image view R.id.list_image.
	 */
	public void load_list_main() {

		try {
			ListView listView = (ListView) findViewById(R.id.listView);

			List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
			final List<String> row_cmds = new ArrayList<String>();

			for (int i = 0; i < Main.my_action_list.size(); i++) {

				String cmd = Main.my_action_list.get(i);

				for (int j = 0; j < Main.action_cmd_list.size(); j++) {

					// Matching is exact, so one saved command yields one row, and a command found
					// in no entry yields none. action_cmd_list, action_name_list and
					// action_ico_list are read at the same index j and must keep the same length
					// and order.
					if (Main.action_cmd_list.get(j).toString().equals(cmd)) {

						HashMap<String, String> hm = new HashMap<String, String>();

						hm.put("title", Main.action_name_list.get(j));
						hm.put("icon", Integer.toString(Main.action_ico_list.get(j)));
						aList.add(hm);
						row_cmds.add(cmd);

					}

				}

			}

			// создаем массивы для адаптера для списков
			String[] sfrm = { "title", "icon" };
			int[] sto = { R.id.title, R.id.list_image };

			// создаем адаптер
			if (Main.Theme_Day == true) {
				main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout_day, sfrm, sto);
			} else {
				main_adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.row_layout, sfrm, sto);
			}
			// Each call also installs a fresh click listener bound to this call's row_cmds,
			// replacing the previous one.
			act_list.setAdapter(main_adapter);

			// Обновляем (переинициализируем) адаптер списка
			main_adapter.notifyDataSetChanged();

			act_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row position indexes row_cmds, which holds the saved command behind each
					// row, so the tapped row's command is picked however many rows a command yields.
					if (position >= 0) {
						try {
							menu_delete(row_cmds.get(position));
						} catch (Exception ex_s) {
						}
					}
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Only my_lang 0 and 1 set the title; other values leave whatever text the layout or an
	 * earlier call gave it.
	 */
	public void load_lang() {
		if (Main.my_lang == 0) {
			act_title.setText("Действия на заказе");
		}

		if (Main.my_lang == 1) {
			act_title.setText("Дії на замовленні");
		}

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load_theme();
		setContentView(R.layout.activity_tuning_action);

		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		// screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values
		// leave the default orientation.
		try {
			if (Main.screen_type == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if (Main.screen_type == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (Main.screen_type == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex_s) {
		}

		// --- widget ---

		Act_Form = (RelativeLayout) findViewById(R.id.Act_Form);
		act_list = (ListView) findViewById(R.id.act_list);
		act_title = (Button) findViewById(R.id.act_title);
		b_act_back = (Button) findViewById(R.id.b_act_back);
		b_act_add = (Button) findViewById(R.id.b_act_add);

		// --- load lang ---

		try {
			load_lang();
		} catch (Exception ex) {
		}

		// The day and night branches style the same widgets with their own background, text color,
		// button icons and divider shade; only the divider is a literal color here, the rest come
		// from Main and drawables.
		if (Main.Theme_Day == true) {
			// widget
			Act_Form.setBackgroundColor(Main.theme_fon_color_day);

			act_title.setBackgroundResource(R.drawable.title_header_day);
			act_title.setTextColor(Main.theme_text_color_day);

			b_act_back.setBackgroundResource(R.drawable.title_header_day);
			b_act_back.setTextColor(Main.theme_text_color_day);

			b_act_add.setBackgroundResource(R.drawable.title_header_day);
			b_act_add.setTextColor(Main.theme_text_color_day);

			// Кнопка назад
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
			b_act_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

			// Кнопка добавить
			Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3_day);
			b_act_add.setCompoundDrawablesWithIntrinsicBounds(null, img_b_add, null, null);

			// Цвет разделителей
			ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
			act_list.setDivider(sage);
			act_list.setDividerHeight(1);

		} else {

			// widget
			Act_Form.setBackgroundColor(Main.theme_fon_color_night);

			act_title.setBackgroundResource(R.drawable.title_header);
			act_title.setTextColor(Main.theme_text_color_night);

			b_act_back.setBackgroundResource(R.drawable.title_header);
			b_act_back.setTextColor(Main.theme_text_color_night);

			b_act_add.setBackgroundResource(R.drawable.title_header);
			b_act_add.setTextColor(Main.theme_text_color_night);

			// Кнопка назад
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
			b_act_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

			// Кнопка добавить
			Drawable img_b_add = getApplicationContext().getResources().getDrawable(R.drawable.b_add3);
			b_act_add.setCompoundDrawablesWithIntrinsicBounds(null, img_b_add, null, null);

			// Цвет разделителей
			ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
			act_list.setDivider(sage);
			act_list.setDividerHeight(1);

		}

		// The first list build happens only after the widgets are found, since load_list_main
		// needs act_list.
		try {
			load_list_main();
		} catch (Exception ex) {
		}

	}

	/**
	 * Html.ImageGetter that treats the img source as a decimal resource id. A non-numeric source
	 * or an unknown id is logged and null is returned; a found drawable is sized to its intrinsic
	 * width and height so it can be laid out.
	 */
	public class my_html_img implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {

			Drawable d = null;
			try {

				int id = 0;
				try {
					id = Integer.parseInt(source);
					d = getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				} catch (Resources.NotFoundException exception) {
					Log.e("log_tag", "Image not found. Check the ID.", exception);
				} catch (NumberFormatException exception) {
					Log.e("log_tag", "Source string not a valid resource ID.", exception);
				}

			} catch (Exception ex_s) {
			}

			return d;
		}

	}

	/**
	 * Html.TagHandler for eight custom tags, matched case-insensitively, each giving text a
	 * background color from a day or night palette chosen by Main.Theme_Day; other tags are
	 * ignored. Opening and closing tags are paired through a zero-length mark span in
	 * processBackground.
	 */
	public class my_html_tag implements Html.TagHandler {

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {
				int s_color = Color.BLACK;
				try {
					if (Main.Theme_Day == true) {
						// создание цветов
						if (tag.equalsIgnoreCase("pg")) {
							s_color = Color.parseColor("#a1cea2"); // green
						}
						if (tag.equalsIgnoreCase("pr")) {
							s_color = Color.parseColor("#fc8a8a"); // red
						}
						if (tag.equalsIgnoreCase("pb")) {
							s_color = Color.parseColor("#8acafc"); // blue
						}
						if (tag.equalsIgnoreCase("pv")) {
							s_color = Color.parseColor("#b7b6ef"); // violet
						}
						if (tag.equalsIgnoreCase("po")) {
							s_color = Color.parseColor("#ffc993"); // orange
						}
						if (tag.equalsIgnoreCase("py")) {
							s_color = Color.parseColor("#e2e2aa"); // yellow
						}
						if (tag.equalsIgnoreCase("pd")) {
							s_color = Color.parseColor("#8bd6d0"); // dark_green
						}
						if (tag.equalsIgnoreCase("pq")) {
							s_color = Color.parseColor("#7bd9e0");
						}
					} else {

						// создание цветов
						if (tag.equalsIgnoreCase("pg")) {
							s_color = Color.parseColor("#47a34a"); // green
						}
						if (tag.equalsIgnoreCase("pr")) {
							s_color = Color.parseColor("#db6262"); // red
						}
						if (tag.equalsIgnoreCase("pb")) {
							s_color = Color.parseColor("#04cafe"); // blue
						}
						if (tag.equalsIgnoreCase("pv")) {
							s_color = Color.parseColor("#8785c6"); // violet
						}
						if (tag.equalsIgnoreCase("po")) {
							s_color = Color.parseColor("#FF8000"); // orange
						}
						if (tag.equalsIgnoreCase("py")) {
							s_color = Color.parseColor("#e2e2aa"); // yellow
						}
						if (tag.equalsIgnoreCase("pd")) {
							s_color = Color.parseColor("#009187"); // dark_green
						}
						if (tag.equalsIgnoreCase("pq")) {
							s_color = Color.parseColor("#62b4ba");
						}
					}
				} catch (Exception ex_s) {
				}
				// Both the opening and the closing tag compute a color, but only the closing tag's
				// color lands on the final span, because the mark span is removed when the tag
				// closes.
				processBackground(opening, output, s_color);

			}
		}

		/**
		 * On opening, a zero-length BackgroundColorSpan flagged SPAN_MARK_MARK is placed at the
		 * current end of output. On closing, the latest open mark is found, removed and replaced
		 * by a span from its start to the current end. Example: for "<pg>Go</pg>" the mark sits at
		 * 0, output length is 2 at the close, so the span covers 0 to 2.
		 */
		private void processBackground(boolean opening, Editable output, int s_color) {
			try {
				int len = output.length();
				if (opening) {
					output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
				} else {
					Object obj = getLast(output, BackgroundColorSpan.class);
					int where = output.getSpanStart(obj);

					output.removeSpan(obj);

					// A tag pair with nothing written between the two tags leaves no span at all.
					if (where != len) {
						output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception ex_s) {
			}
		}

		/**
		 * Walks the spans from the end and returns the last one still flagged SPAN_MARK_MARK;
		 * closed spans carry SPAN_EXCLUSIVE_EXCLUSIVE and are skipped, so nested tags close
		 * innermost first. Returns null when no open mark exists or anything throws.
		 */
		private Object getLast(Editable text, Class kind) {
			try {
				/*
				 * This knows that the last returned object from getSpans() will
				 * be the most recently added.
				 */
				Object[] objs = text.getSpans(0, text.length(), kind);
				if (objs.length == 0) {
					return null;
				} else {
					for (int i = objs.length; i > 0; i--) {
						if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
							return objs[i - 1];
						}
					}
					return null;
				}
			} catch (Exception ex_s) {
				return null;
			}
		}
	}

	/**
	 * Saves the list before closing, then calls finish directly in place of the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		try {
			Main.save_my_action_list_xml();
		} catch (Exception ex_s) {
		}

		try {
			finish();
		} catch (Exception ex_s) {
		}

	}

	/**
	 * Opens the add screen; on return, onResume reloads Main.my_action_list and rebuilds the rows.
	 */
	public void b_act_add_click(View v) {
		try {
			Intent intent = new Intent(getApplicationContext(), tuning_action_add.class);
			startActivity(intent);
		} catch (Exception ex_s) {
		}
	}

	/**
	 * Does the same save-then-finish as the back key, though here finish is not wrapped in a try.
	 */
	public void b_act_back_click(View v) {

		try {
			Main.save_my_action_list_xml();
		} catch (Exception ex_s) {
		}

		finish();

	}

}
