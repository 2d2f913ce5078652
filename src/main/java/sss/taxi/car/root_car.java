/*
 * Screen for looking up a driver record: the user picks a search category from a drop-down, then
 * types a value. While typing, a text watcher sends a "get_root_car_info" query through
 * Main.send_cmd, and the Info button checks both fields and sends a "get_root_car_data" request.
 * Font size, boldness, language, orientation and day/night colours all come from static settings
 * on Main. The views live in static fields that onCreate assigns and onDestroy clears. load_theme
 * must run before setContentView, and load_lang only after the views have been looked up.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class root_car extends Activity {

	/**
	 * Set to true in onStart and onResume and to false in onStop, so it is true only while this
	 * screen is visible.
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

	@Override
	protected void onDestroy() {
		// Only clear the views if a newer instance has not already replaced them.
		if (root_car_Form != null && root_car_Form.getContext() == this) {
			root_car_Form = null;
			root_cars_title = null;
			bd_back = null;
			bd_send = null;
			bd_center = null;
			d_category = null;
			d_user = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	/**
	 * Opens the message activity and passes the title and text as extras under the keys
	 * "msg_title" and "msg_text".
	 */
	public void show_msg(String msg_title, String msg_text) {
		Intent msg_Intent = new Intent(this, message.class);
		msg_Intent.putExtra("msg_title", msg_title);
		msg_Intent.putExtra("msg_text", msg_text);
		startActivity(msg_Intent);
	}

	/**
	 * Picks a style from Main.font_size (1 to 18) and Main.font_bold. For example, size 2 with
	 * bold gives AppThemeBold rather than a numbered style. Any size outside 1 to 18 calls no
	 * setTheme, so the activity keeps its declared theme.
	 */
	public void load_theme() {

		// 1
		if (Main.font_size == 1) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme1Bold);
			} else {
				setTheme(R.style.AppTheme1);
			}
		}

		// 2
		if (Main.font_size == 2) {
			if (Main.font_bold) {
				setTheme(R.style.AppThemeBold);
			} else {
				setTheme(R.style.AppTheme);
			}
		}

		// 3
		if (Main.font_size == 3) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme3Bold);
			} else {
				setTheme(R.style.AppTheme3);
			}
		}

		// 4
		if (Main.font_size == 4) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme4Bold);
			} else {
				setTheme(R.style.AppTheme4);
			}
		}

		// 5
		if (Main.font_size == 5) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme5Bold);
			} else {
				setTheme(R.style.AppTheme5);
			}
		}

		// 6
		if (Main.font_size == 6) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme6Bold);
			} else {
				setTheme(R.style.AppTheme6);
			}
		}

		// 7
		if (Main.font_size == 7) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme7Bold);
			} else {
				setTheme(R.style.AppTheme7);
			}
		}

		// 8
		if (Main.font_size == 8) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme8Bold);
			} else {
				setTheme(R.style.AppTheme8);
			}
		}

		// 9
		if (Main.font_size == 9) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme9Bold);
			} else {
				setTheme(R.style.AppTheme9);
			}
		}

		// 10
		if (Main.font_size == 10) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme10Bold);
			} else {
				setTheme(R.style.AppTheme10);
			}
		}

		// 11
		if (Main.font_size == 11) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme11Bold);
			} else {
				setTheme(R.style.AppTheme11);
			}
		}

		// 12
		if (Main.font_size == 12) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme12Bold);
			} else {
				setTheme(R.style.AppTheme12);
			}
		}

		// 13
		if (Main.font_size == 13) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme13Bold);
			} else {
				setTheme(R.style.AppTheme13);
			}
		}

		// 14
		if (Main.font_size == 14) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme14Bold);
			} else {
				setTheme(R.style.AppTheme14);
			}
		}

		// 15
		if (Main.font_size == 15) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme15Bold);
			} else {
				setTheme(R.style.AppTheme15);
			}
		}

		// 16
		if (Main.font_size == 16) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme16Bold);
			} else {
				setTheme(R.style.AppTheme16);
			}
		}

		// 17
		if (Main.font_size == 17) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme17Bold);
			} else {
				setTheme(R.style.AppTheme17);
			}
		}

		// 18
		if (Main.font_size == 18) {
			if (Main.font_bold) {
				setTheme(R.style.AppTheme18Bold);
			} else {
				setTheme(R.style.AppTheme18);
			}
		}

	}

	/**
	 * Sets the title, the button labels and the field hints for my_lang 0 or 1; any other value
	 * leaves the layout's own text. It dereferences the static view fields, so it must run after
	 * findViewById has filled them.
	 */
	public void load_lang() {

		// ru
		if (Main.my_lang == 0) {

			root_cars_title.setText("Водитель (новый)");
			bd_back.setText("Назад");
			bd_send.setText("Инфо");

			d_category.setHint("Поиск по");
			d_user.setHint("...");

		}

		// uk
		if (Main.my_lang == 1) {

			root_cars_title.setText("Водій (новий)");
			bd_back.setText("Назад");
			bd_send.setText("Інфо");

			d_category.setHint("Пошук по");
			d_user.setHint("...");

		}

	}

	/**
	 * These static fields are reassigned in every onCreate, so they point at the views of the most
	 * recently created instance, and are cleared when that instance is destroyed.
	 */
	public static RelativeLayout root_car_Form;

	public static Button root_cars_title;
	public static Button bd_back;
	public static Button bd_send;
	public static Button bd_center;

	public static AutoCompleteTextView d_category;
	public static AutoCompleteTextView d_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setTheme only affects views inflated after it, so this has to come before
		// setContentView.
		load_theme();

		setContentView(R.layout.activity_root_car);

		Window window = getWindow();
		// Keeps the display awake while this window is showing.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other values
		// leave the orientation unchanged. Any exception here is swallowed.
		try {
			// auto
			if (Main.screen_type == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			// horizontal
			if (Main.screen_type == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// vertical
			if (Main.screen_type == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
		}

		root_car_Form = (RelativeLayout) findViewById(R.id.root_car_Form);
		root_cars_title = (Button) findViewById(R.id.root_cars_title);
		bd_back = (Button) findViewById(R.id.bd_back);
		bd_send = (Button) findViewById(R.id.bd_send);
		bd_center = (Button) findViewById(R.id.bd_center);

		d_category = (AutoCompleteTextView) findViewById(R.id.d_category);
		d_user = (AutoCompleteTextView) findViewById(R.id.d_user);

		// If the language step throws, the screen still opens, showing the labels from the layout.
		try {
			load_lang();
		} catch (Exception e) {
		}

		// Theme_Day chooses the day drawables and colours; otherwise every view gets the night
		// set.
		if (Main.Theme_Day) {

			root_car_Form.setBackgroundColor(Main.theme_fon_color_day);
			root_cars_title.setBackgroundResource(R.drawable.title_header_day);
			root_cars_title.setTextColor(Main.theme_text_color_day);

			bd_back.setBackgroundResource(R.drawable.title_header_day);
			bd_back.setTextColor(Main.theme_text_color_day);

			bd_send.setBackgroundResource(R.drawable.title_header_day);
			bd_send.setTextColor(Main.theme_text_color_day);

			bd_center.setBackgroundResource(R.drawable.title_header_day);
			bd_center.setTextColor(Main.theme_text_color_day);

			d_category.setBackgroundResource(R.drawable.text_bottom_day);
			d_category.setTextColor(Main.theme_text_color_day);
			d_category.setHintTextColor(Main.theme_hint_color_day);

			d_user.setBackgroundResource(R.drawable.text_bottom_day);
			d_user.setTextColor(Main.theme_text_color_day);
			d_user.setHintTextColor(Main.theme_hint_color_day);

		} else {

			root_car_Form.setBackgroundColor(Main.theme_fon_color_night);
			root_cars_title.setBackgroundResource(R.drawable.title_header);
			root_cars_title.setTextColor(Main.theme_text_color_night);

			bd_back.setBackgroundResource(R.drawable.title_header);
			bd_back.setTextColor(Main.theme_text_color_night);

			bd_send.setBackgroundResource(R.drawable.title_header);
			bd_send.setTextColor(Main.theme_text_color_night);

			bd_center.setBackgroundResource(R.drawable.title_header);
			bd_center.setTextColor(Main.theme_text_color_night);

			d_category.setBackgroundResource(R.drawable.text_bottom);
			d_category.setTextColor(Main.theme_text_color_night);
			d_category.setHintTextColor(Main.theme_hint_color_night);

			d_user.setBackgroundResource(R.drawable.text_bottom);
			d_user.setTextColor(Main.theme_text_color_night);
			d_user.setHintTextColor(Main.theme_hint_color_night);

		}

		// The four categories are filled in the same order for both languages. Only the mobile and
		// name entries differ in spelling between the two languages.
		String[] c_list = new String[4];

		if (Main.my_lang == 0) {

			c_list[0] = "по коду";
			c_list[1] = "по мобильному";
			c_list[2] = "по фио";
			c_list[3] = "по гос.номеру";
		}

		if (Main.my_lang == 1) {

			c_list[0] = "по коду";
			c_list[1] = "по мобільному";
			c_list[2] = "по фіо";
			c_list[3] = "по гос.номеру";
		}

		// Main.theme_list_color_now is passed as the layout resource for each drop-down row.
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, Main.theme_list_color_now, c_list);
		d_category.setThreshold(1); // will start working from first character
		d_category.setAdapter(adapter3); // setting the adapter data into the
											// AutoCompleteTextView
		d_category.setOnTouchListener(new View.OnTouchListener() {
			// Opens the full list on every touch, so it appears without typing. Returning false
			// lets the field still handle the touch normally, for example focus and cursor.
			public boolean onTouch(View v, MotionEvent event) {

				d_category.showDropDown();
				return false;

			}
		});

		d_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String selected;
			boolean click = false;

			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Choosing a category empties the value field and drops its adapter, so a value
				// typed for the old category is not reused. The emptied text fires the watcher
				// with length 0, so no query is sent.
				if (position > -1) {

					d_user.setText("");
					d_user.setAdapter(null);

				}

				// Hides the soft keyboard once a choice has been made.
				InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(d_category.getWindowToken(), 0);

			}
		});

		d_user.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				d_user.showDropDown();
				return false;

			}
		});

		d_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String selected;
			boolean click = false;

			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				String s_category = d_category.getText().toString();

				// Hides the keyboard after a value is picked from the suggestion list.
				InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(d_user.getWindowToken(), 0);

			}
		});

		// Sends a live lookup on each change to the value field, including changes made with
		// setText.
		TextWatcher user_textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// While Main.user_lock is true, typing sends nothing.
				if (!Main.user_lock) {

					int l1 = d_user.getText().toString().length();
					int l2 = d_category.getText().toString().length();

					// Both fields need at least one character. For example, category "по
					// мобільному" and value "067" send "get_root_car_info|<category>по
					// мобильному</category><user>067</user>".
					if (l1 >= 1 && l2 >= 1) {

						// indexOf(...) == 0 is a prefix test, so any text starting with a known
						// name is cut down to exactly that name. For example, "по кодуX" becomes
						// "по коду".
						String s_category = d_category.getText().toString();

						// Ukrainian category names are sent in their Russian form
						if (s_category.indexOf("по коду") == 0) {
							s_category = "по коду";
						}

						if (s_category.indexOf("по мобільному") == 0) {
							s_category = "по мобильному";
						}

						if (s_category.indexOf("по фіо") == 0) {
							s_category = "по фио";
						}

						if (s_category.indexOf("по гос.номеру") == 0) {
							s_category = "по гос.номеру";
						}

						// The category and value are placed raw between the tag pairs after the
						// "|" separator.
						Main.send_cmd("get_root_car_info|<category>" + s_category + "</category><user>" + d_user.getText().toString() + "</user>");

					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int l1 = d_user.getText().length();

			}
		};

		// The watcher is attached last, after the category drop-down and both click handlers are
		// set up.
		d_user.addTextChangedListener(user_textWatcher);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.root_car, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void bd_back_click(View v) {
		// Closes this screen and returns to the one beneath it on the back stack.
		finish();
	}

	public void bd_new_car_click(View v) {

		// Sends the fixed command "send_root_new_car", which carries no field values.
		Main.send_cmd("send_root_new_car");

	}

	public void bd_center_click(View v) {

		// The category is cleared first, so when d_user is emptied the watcher sees two empty
		// fields and sends no query.
		d_category.setText("");
		d_user.setText("");

	}

	/**
	 * Unlike the live watcher, this ignores Main.user_lock. It checks each field in turn, shows a
	 * message in the current language and stops at the first empty one; only when both are filled
	 * does it send the data request.
	 */
	public void bd_send_click(View v) {

		if (d_category.getText().toString().length() == 0) {

			// ru
			if (Main.my_lang == 0) {
				Main.show_message("Поиск по ???");
			}

			// uk
			if (Main.my_lang == 1) {
				Main.show_message("Пошук по ???");
			}

			return;
		}

		if (d_user.getText().toString().length() == 0) {

			// ru
			if (Main.my_lang == 0) {
				Main.show_message("Введите название");
			}

			// uk
			if (Main.my_lang == 1) {
				Main.show_message("Введіть назву");
			}

			return;
		}

		String s_category = d_category.getText().toString();

		// This is the same prefix normalisation the text watcher does, so a change to a category
		// name must be made in both places.
		if (s_category.indexOf("по коду") == 0) {
			s_category = "по коду";
		}

		if (s_category.indexOf("по мобільному") == 0) {
			s_category = "по мобильному";
		}

		if (s_category.indexOf("по фіо") == 0) {
			s_category = "по фио";
		}

		if (s_category.indexOf("по гос.номеру") == 0) {
			s_category = "по гос.номеру";
		}

		// Uses the same tag layout as the live query, but with the command name
		// "get_root_car_data".
		Main.send_cmd("get_root_car_data|<category>" + s_category + "</category><user>" + d_user.getText().toString() + "</user>");

	}

}
