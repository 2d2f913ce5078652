/*
 * Runs the screen where a driver and car record is filled in and sent to the server as one
 * command. onCreate applies the font theme, inflates the layout, stores every widget in a static
 * field, localises the labels and colours them for day or night mode. It then attaches a
 * suggestion list to each drop-down field: server lists for call sign, class and firm, and
 * built-in lists for make, fuel, colour and year. Picking a make rebuilds the model list through
 * create_model_list and get_model_list. b_car_send_click checks the required fields, packs all
 * values into tagged text for Main.send_cmd and closes the screen; back press asks first through
 * exit_query.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity for creating a new driver entry; its widgets, settings and outgoing commands all go
 * through static members of Main.
 */
public class root_new_car extends Activity {
	/**
	 * Each widget is a static field, so the references outlive this instance and are shared by
	 * every instance of the class; onCreate fills them after setContentView and onDestroy clears
	 * them.
	 */
	public static EditText car_pass;
	public static RelativeLayout root_new_car_Form;
	public static Button b_car_back;
	public static Button b_car_send;
	public static Button b_car_center;
	public static Button new_car_title;
	public static Button car_header;
	public static Button driver_header;
	public static AutoCompleteTextView car_login;
	public static AutoCompleteTextView car_marka;
	public static EditText car_rating;
	public static EditText car_gosnomer;
	public static AutoCompleteTextView car_model;
	public static AutoCompleteTextView car_fuel;
	public static AutoCompleteTextView car_color;
	public static AutoCompleteTextView car_year;
	public static AutoCompleteTextView car_class;
	public static AutoCompleteTextView car_query;
	public static Button car_param;
	public static EditText car_fio;
	public static EditText car_birth;
	public static EditText car_mobil;
	public static EditText car_address;
	public static EditText car_remark;
	public static EditText car_nick;
	public static CheckBox car_sms;
	/**
	 * True from onStart or onResume until onStop; onPause does not clear it, so it stays true
	 * while the screen is only partly covered.
	 */
	public static boolean active = false;


	/**
	 * Marks the screen visible as soon as it starts, before onResume runs.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    active = true;
	  }

	  /**
	   * Clears the visibility flag once the screen is fully hidden.
	   */
	  @Override
	  public void onStop() {
	    super.onStop();
	    active = false;
	  }

	  /**
	   * Sets the flag again after each resume, including the case where onStart did not run again.
	   */
	  @Override
	  protected void onResume() {
		  super.onResume();
		  active = true;
	  }

	  /**
	   * Example: instance A is open and instance B is created on top; B's onCreate overwrites the
	   * static fields, so when A is destroyed later the form's context is B and the check leaves
	   * B's widgets in place.
	   */
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // The static widget fields are cleared only while they still hold this instance's views.
		  if (root_new_car_Form != null && root_new_car_Form.getContext() == this) {
			  // All twenty-six widget references are dropped here so the static fields no longer
			  // keep this destroyed screen's views alive.
			  root_new_car_Form = null; b_car_back = null; b_car_send = null; b_car_center = null;
			  new_car_title = null; car_header = null; driver_header = null; car_param = null; car_sms = null;
			  car_login = null; car_marka = null; car_model = null; car_fuel = null; car_color = null;
			  car_year = null; car_class = null; car_query = null; car_pass = null; car_rating = null;
			  car_gosnomer = null; car_fio = null; car_birth = null; car_mobil = null;
			  car_address = null; car_remark = null; car_nick = null;
		  }
	  }

	  /**
	   * Shows a yes/no dialog; only the yes answer finishes the activity, while no or a dismissal
	   * leaves the form and its entered values unchanged.
	   */
	  public void exit_query() {
			String msg = "";
			String b_yes = "";
			String b_no = "";
			String f_color = "";
			// The message colour is a plain HTML colour name that contrasts with the dialog's
			// light or dark background, matching the theme chosen below.
			if (Main.Theme_Day) f_color = "black";
			else f_color = "white";

			// Only my_lang 0 and 1 set texts; any other value leaves the message and both button
			// labels as empty strings.
			if (Main.my_lang==0) {
				msg = "<font color="+f_color+">Выйти?"+"<br><br></font>";
				b_yes = "Да";
				b_no = "Нет";
			}
			if (Main.my_lang==1) {
				msg = "<font color="+f_color+">Вийти?"+"<br><br></font>";
				b_yes = "Так";
				b_no = "Ні";
			}
		    // The numeric theme argument differs between day and night mode so the dialog's look
		    // follows Main.Theme_Day.
		    AlertDialog.Builder builder;
			if (Main.Theme_Day) builder = new AlertDialog.Builder(root_new_car.this, 3);
			else builder = new AlertDialog.Builder(root_new_car.this, 2);

			// The dialog is created, not shown, so the window feature can still be requested
			// before its content is built.
			AlertDialog alertDialog = builder.create();
		    // Asking for no title can throw once the window's content exists; the empty catch then
		    // keeps the default title area and carries on.
		    try {
		    	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    } catch (Exception e) {
		    }

		    // Html.fromHtml turns the font tag into a coloured span and the two br tags into blank
		    // lines below the question.
		    alertDialog.setMessage(Html.fromHtml(msg));
		    // setButton2 fills the BUTTON_NEGATIVE slot and setButton fills BUTTON_POSITIVE, so
		    // the yes label sits in the negative slot and the no label in the positive one.
		    alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// The dialog is cancelled before finish() so it is not left attached to a
		        	// window that is closing.
		        	dialog.cancel();
		        	finish();
				}
			});
		    alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.cancel();
		    }});
		    // show() must come before the lookups below, because the message view and the buttons
		    // exist only once the dialog is shown.
		    alertDialog.show();
		    // Touches outside the dialog no longer dismiss it; the back key can still cancel it.
		    alertDialog.setCanceledOnTouchOutside(false);
		    // If the message view or a button is missing, the NullPointerException is swallowed
		    // and the dialog keeps its default text sizes.
		    try {
		    	TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
		    	messageText.setGravity(Gravity.CENTER);
		    	messageText.setTextSize(24);
		    	alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
		    	alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
		    } catch (Exception e) {		}
	}

    /**
     * super.onBackPressed() is never called, so back never closes the screen directly; it only
     * opens the confirmation, and any exception from it is ignored, leaving back with no effect.
     */
    @Override
    public void onBackPressed() {
    	try {
      exit_query();
    	} catch (Exception e) {}

    }

	  /**
	   * Opens the message activity with a title and a text passed as the extras msg_title and
	   * msg_text.
	   */
	  public void show_msg(String title, String msg ) {
			Intent intent = new Intent(root_new_car.this, message.class);
			intent.putExtra("msg_title", title);
			intent.putExtra("msg_text", msg);
	   		this.startActivity(intent);
	  }

	  /**
	   * Picks a style by Main.font_size (1 to 18) and Main.font_bold; any other size applies no
	   * style and the activity keeps the theme it already has.
	   */
	  public void load_theme() {
			// Each check is its own if, but at most one matches because font_size has one value;
			// for example size 4 with bold set applies AppTheme4Bold.
			if (Main.font_size==1) {
				if (!Main.font_bold) setTheme(R.style.AppTheme1);
				else setTheme(R.style.AppTheme1Bold); }
				// Size 2 maps to the unnumbered AppTheme and AppThemeBold, not to a numbered
				// style.
				if (Main.font_size==2) {
				if (!Main.font_bold) setTheme(R.style.AppTheme);
				else setTheme(R.style.AppThemeBold); }
				if (Main.font_size==3) {
				if (!Main.font_bold) setTheme(R.style.AppTheme3);
				else setTheme(R.style.AppTheme3Bold); }
				if (Main.font_size==4) {
					if (!Main.font_bold) setTheme(R.style.AppTheme4);
					else setTheme(R.style.AppTheme4Bold); }
				if (Main.font_size==5) {
					if (!Main.font_bold) setTheme(R.style.AppTheme5);
					else setTheme(R.style.AppTheme5Bold); }
				if (Main.font_size==6) {
					if (!Main.font_bold) setTheme(R.style.AppTheme6);
					else setTheme(R.style.AppTheme6Bold); }
				if (Main.font_size==7) {
					if (!Main.font_bold) setTheme(R.style.AppTheme7);
					else setTheme(R.style.AppTheme7Bold); }
				if (Main.font_size==8) {
					if (!Main.font_bold) setTheme(R.style.AppTheme8);
					else setTheme(R.style.AppTheme8Bold); }
				if (Main.font_size==9) {
					if (!Main.font_bold) setTheme(R.style.AppTheme9);
					else setTheme(R.style.AppTheme9Bold); }
				if (Main.font_size==10) {
					if (!Main.font_bold) setTheme(R.style.AppTheme10);
					else setTheme(R.style.AppTheme10Bold); }
				if (Main.font_size==11) {
					if (!Main.font_bold) setTheme(R.style.AppTheme11);
					else setTheme(R.style.AppTheme11Bold); }
				if (Main.font_size==12) {
					if (!Main.font_bold) setTheme(R.style.AppTheme12);
					else setTheme(R.style.AppTheme12Bold); }
				if (Main.font_size==13) {
					if (!Main.font_bold) setTheme(R.style.AppTheme13);
					else setTheme(R.style.AppTheme13Bold); }
				if (Main.font_size==14) {
					if (!Main.font_bold) setTheme(R.style.AppTheme14);
					else setTheme(R.style.AppTheme14Bold); }
				if (Main.font_size==15) {
					if (!Main.font_bold) setTheme(R.style.AppTheme15);
					else setTheme(R.style.AppTheme15Bold); }
				if (Main.font_size==16) {
					if (!Main.font_bold) setTheme(R.style.AppTheme16);
					else setTheme(R.style.AppTheme16Bold); }
				if (Main.font_size==17) {
					if (!Main.font_bold) setTheme(R.style.AppTheme17);
					else setTheme(R.style.AppTheme17Bold); }
				if (Main.font_size==18) {
					if (!Main.font_bold) setTheme(R.style.AppTheme18);
					else setTheme(R.style.AppTheme18Bold); }
	  }

	  /**
	   * Sets localised labels and hints; it needs the widget fields already filled by onCreate,
	   * and a null widget throws and stops the remaining labels from being set.
	   */
	  public void load_lang() {
			// For any my_lang other than 0 or 1 neither block runs, and the widgets keep the texts
			// from the layout.
			if (Main.my_lang==0) {
				new_car_title.setText("Новый водитель");
				car_header.setText("Авто");
				driver_header.setText("Водитель");
				car_sms.setText("Отправить SMS");
				car_login.setHint("Позывной");
				car_pass.setHint("Пароль");
				car_rating.setHint("Рейтинг");
				car_gosnomer.setHint("Гос.номер");
				car_marka.setHint("Марка");
				car_model.setHint("Модель");
				car_fuel.setHint("Топливо");
				car_color.setHint("Цвет");
				car_year.setHint("Год");
				car_class.setHint("Класс");
				car_query.setHint("Фирма");
				car_param.setText("Требования");
				car_fio.setHint("Ф.И.О.");
				// The hint shows the date format, day.month.year, that the birth field expects.
				car_birth.setHint("Возраст (01.01.1980)");
				car_mobil.setHint("Мобильный");
				car_address.setHint("Адрес");
				car_remark.setHint("Примечание");
				car_nick.setHint("Ник водителя");
				b_car_back.setText("Назад");
				b_car_send.setText("Создать");
			}
			// The Ukrainian block sets the same widgets in the same order as the Russian block
			// above.
			if (Main.my_lang==1) {
				new_car_title.setText("Новий водій");
				car_header.setText("Авто");
				driver_header.setText("Водій");
				car_sms.setText("Відправити SMS");
				car_login.setHint("Позивний");
				car_pass.setHint("Пароль");
				car_rating.setHint("Рейтинг");
				car_gosnomer.setHint("Гос.номер");
				car_marka.setHint("Марка");
				car_model.setHint("Модель");
				car_fuel.setHint("Паливо");
				car_color.setHint("Колір");
				car_year.setHint("Рік");
				car_class.setHint("Клас");
				car_query.setHint("Фірма");
				car_param.setText("Вимоги");
				car_fio.setHint("Ф.і.О.");
				car_birth.setHint("Вік (01.01.1980)");
				car_mobil.setHint("Мобільний");
				car_address.setHint("Адреса");
				car_remark.setHint("Примітка");
				car_nick.setHint("Нік водія");
				b_car_back.setText("Назад");
				b_car_send.setText("Створити");

			}

	  }


	/**
	 * The order matters: the theme must be set before setContentView, and the widgets must be
	 * looked up before labels, colours and adapters are applied to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme affects only views inflated after it, so it runs before setContentView.
		load_theme();
		setContentView(R.layout.activity_root_new_car);
		// Keeps the display on while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// screen_type 0, 1 and 2 request sensor, landscape and portrait; other values leave the
		// orientation as declared, and a failure in the request is ignored.
		try {
		if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {}

		// From here on every static widget field points at a view of this instance's layout,
		// replacing references left by any earlier instance.
		root_new_car_Form =(RelativeLayout) findViewById(R.id.root_new_car_Form);
		b_car_back = (Button) findViewById(R.id.b_car_back);
		b_car_send = (Button) findViewById(R.id.b_car_send);
		b_car_center = (Button) findViewById(R.id.b_car_center);
		// The title and the two section headers are Buttons with the generic ids button, button2
		// and button3.
		new_car_title = (Button) findViewById(R.id.button);
		car_header = (Button) findViewById(R.id.button2);
		driver_header = (Button) findViewById(R.id.button3);
		car_login = (AutoCompleteTextView) findViewById(R.id.car_login);
		car_pass = (EditText) findViewById(R.id.car_pass);
		car_rating = (EditText) findViewById(R.id.car_rating);
		car_gosnomer = (EditText) findViewById(R.id.car_gosnomer);
		car_marka = (AutoCompleteTextView) findViewById(R.id.car_marka);
		car_model = (AutoCompleteTextView) findViewById(R.id.car_model);
		car_color = (AutoCompleteTextView) findViewById(R.id.car_color);
		car_year = (AutoCompleteTextView) findViewById(R.id.car_year);
		car_class = (AutoCompleteTextView) findViewById(R.id.car_class);
		car_query = (AutoCompleteTextView) findViewById(R.id.car_query);
		car_fuel = (AutoCompleteTextView) findViewById(R.id.car_fuel);
		car_param = (Button) findViewById(R.id.car_param);
		car_fio = (EditText) findViewById(R.id.car_fio);
		car_birth = (EditText) findViewById(R.id.car_birth);
		car_mobil = (EditText) findViewById(R.id.car_mobil);
		car_address = (EditText) findViewById(R.id.car_address);
		car_remark = (EditText) findViewById(R.id.car_remark);
		car_nick = (EditText) findViewById(R.id.car_nick);
		car_sms = (CheckBox) findViewById(R.id.car_sms);
		// A failed label setup is swallowed so the rest of onCreate still colours the form and
		// fills the lists.
		try {
		load_lang();	} catch (Exception e) {}

		// Day mode uses the day background, text and hint colours and the _day drawables; the else
		// branch sets the same widgets with the night values.
		if (Main.Theme_Day) {
			root_new_car_Form.setBackgroundColor(Main.theme_fon_color_day);
			b_car_back.setBackgroundResource(R.drawable.title_header_day);
			b_car_back.setTextColor(Main.theme_text_color_day);
			b_car_send.setBackgroundResource(R.drawable.title_header_day);
			b_car_send.setTextColor(Main.theme_text_color_day);
			b_car_center.setBackgroundResource(R.drawable.title_header_day);
			b_car_center.setTextColor(Main.theme_text_color_day);
			new_car_title.setBackgroundResource(R.drawable.title_header_day);
			new_car_title.setTextColor(Main.theme_text_color_day);
			car_header.setBackgroundResource(R.drawable.title_header_day);
			car_header.setTextColor(Main.theme_text_color_day);
			driver_header.setBackgroundResource(R.drawable.title_header_day);
			driver_header.setTextColor(Main.theme_text_color_day);
			car_login.setBackgroundResource(R.drawable.text_bottom_day);
			car_login.setTextColor(Main.theme_text_color_day);
			car_login.setHintTextColor(Main.theme_hint_color_day);
			car_pass.setBackgroundResource(R.drawable.text_bottom_day);
			car_pass.setTextColor(Main.theme_text_color_day);
			car_pass.setHintTextColor(Main.theme_hint_color_day);
			car_rating.setBackgroundResource(R.drawable.text_bottom_day);
			car_rating.setTextColor(Main.theme_text_color_day);
			car_rating.setHintTextColor(Main.theme_hint_color_day);
			car_gosnomer.setBackgroundResource(R.drawable.text_bottom_day);
			car_gosnomer.setTextColor(Main.theme_text_color_day);
			car_gosnomer.setHintTextColor(Main.theme_hint_color_day);
			car_marka.setBackgroundResource(R.drawable.text_bottom_day);
			car_marka.setTextColor(Main.theme_text_color_day);
			car_marka.setHintTextColor(Main.theme_hint_color_day);
			car_model.setBackgroundResource(R.drawable.text_bottom_day);
			car_model.setTextColor(Main.theme_text_color_day);
			car_model.setHintTextColor(Main.theme_hint_color_day);
			car_fuel.setBackgroundResource(R.drawable.text_bottom_day);
			car_fuel.setTextColor(Main.theme_text_color_day);
			car_fuel.setHintTextColor(Main.theme_hint_color_day);
			car_color.setBackgroundResource(R.drawable.text_bottom_day);
			car_color.setTextColor(Main.theme_text_color_day);
			car_color.setHintTextColor(Main.theme_hint_color_day);
			car_year.setBackgroundResource(R.drawable.text_bottom_day);
			car_year.setTextColor(Main.theme_text_color_day);
			car_year.setHintTextColor(Main.theme_hint_color_day);
			car_class.setBackgroundResource(R.drawable.text_bottom_day);
			car_class.setTextColor(Main.theme_text_color_day);
			car_class.setHintTextColor(Main.theme_hint_color_day);
			car_query.setBackgroundResource(R.drawable.text_bottom_day);
			car_query.setTextColor(Main.theme_text_color_day);
			car_query.setHintTextColor(Main.theme_hint_color_day);
			car_fio.setBackgroundResource(R.drawable.text_bottom_day);
			car_fio.setTextColor(Main.theme_text_color_day);
			car_fio.setHintTextColor(Main.theme_hint_color_day);
			car_birth.setBackgroundResource(R.drawable.text_bottom_day);
			car_birth.setTextColor(Main.theme_text_color_day);
			car_birth.setHintTextColor(Main.theme_hint_color_day);
			car_mobil.setBackgroundResource(R.drawable.text_bottom_day);
			car_mobil.setTextColor(Main.theme_text_color_day);
			car_mobil.setHintTextColor(Main.theme_hint_color_day);
			car_address.setBackgroundResource(R.drawable.text_bottom_day);
			car_address.setTextColor(Main.theme_text_color_day);
			car_address.setHintTextColor(Main.theme_hint_color_day);
			car_remark.setBackgroundResource(R.drawable.text_bottom_day);
			car_remark.setTextColor(Main.theme_text_color_day);
			car_remark.setHintTextColor(Main.theme_hint_color_day);
			car_nick.setBackgroundResource(R.drawable.text_bottom_day);
			car_nick.setTextColor(Main.theme_text_color_day);
			car_nick.setHintTextColor(Main.theme_hint_color_day);
			// car_param is a Button, but it gets the text-field underline background so it lines
			// up with the input fields.
			car_param.setBackgroundResource(R.drawable.text_bottom_day);
			// Its text uses the hint colour rather than the text colour, so its label looks like a
			// placeholder next to the hints of the edit fields.
			car_param.setTextColor(Main.theme_hint_color_day);
			// The check box takes the form's background colour so no separate block shows behind
			// it.
			car_sms.setBackgroundColor(Main.theme_fon_color_day);
			car_sms.setTextColor(Main.theme_text_color_day);


		} else {
			// Night mode mirrors the day block widget for widget, with the drawables that have no
			// _day suffix.
			root_new_car_Form.setBackgroundColor(Main.theme_fon_color_night);
			b_car_back.setBackgroundResource(R.drawable.title_header);
			b_car_back.setTextColor(Main.theme_text_color_night);
			b_car_send.setBackgroundResource(R.drawable.title_header);
			b_car_send.setTextColor(Main.theme_text_color_night);
			b_car_center.setBackgroundResource(R.drawable.title_header);
			b_car_center.setTextColor(Main.theme_text_color_night);
			new_car_title.setBackgroundResource(R.drawable.title_header);
			new_car_title.setTextColor(Main.theme_text_color_night);
			car_header.setBackgroundResource(R.drawable.title_header);
			car_header.setTextColor(Main.theme_text_color_night);
			driver_header.setBackgroundResource(R.drawable.title_header);
			driver_header.setTextColor(Main.theme_text_color_night);
			car_login.setBackgroundResource(R.drawable.text_bottom);
			car_login.setTextColor(Main.theme_text_color_night);
			car_login.setHintTextColor(Main.theme_hint_color_night);
			car_pass.setBackgroundResource(R.drawable.text_bottom);
			car_pass.setTextColor(Main.theme_text_color_night);
			car_pass.setHintTextColor(Main.theme_hint_color_night);
			car_rating.setBackgroundResource(R.drawable.text_bottom);
			car_rating.setTextColor(Main.theme_text_color_night);
			car_rating.setHintTextColor(Main.theme_hint_color_night);
			car_gosnomer.setBackgroundResource(R.drawable.text_bottom);
			car_gosnomer.setTextColor(Main.theme_text_color_night);
			car_gosnomer.setHintTextColor(Main.theme_hint_color_night);
			car_marka.setBackgroundResource(R.drawable.text_bottom);
			car_marka.setTextColor(Main.theme_text_color_night);
			car_marka.setHintTextColor(Main.theme_hint_color_night);
			car_model.setBackgroundResource(R.drawable.text_bottom);
			car_model.setTextColor(Main.theme_text_color_night);
			car_model.setHintTextColor(Main.theme_hint_color_night);
			car_fuel.setBackgroundResource(R.drawable.text_bottom);
			car_fuel.setTextColor(Main.theme_text_color_night);
			car_fuel.setHintTextColor(Main.theme_hint_color_night);
			car_color.setBackgroundResource(R.drawable.text_bottom);
			car_color.setTextColor(Main.theme_text_color_night);
			car_color.setHintTextColor(Main.theme_hint_color_night);
			car_year.setBackgroundResource(R.drawable.text_bottom);
			car_year.setTextColor(Main.theme_text_color_night);
			car_year.setHintTextColor(Main.theme_hint_color_night);
			car_class.setBackgroundResource(R.drawable.text_bottom);
			car_class.setTextColor(Main.theme_text_color_night);
			car_class.setHintTextColor(Main.theme_hint_color_night);
			car_query.setBackgroundResource(R.drawable.text_bottom);
			car_query.setTextColor(Main.theme_text_color_night);
			car_query.setHintTextColor(Main.theme_hint_color_night);
			car_fio.setBackgroundResource(R.drawable.text_bottom);
			car_fio.setTextColor(Main.theme_text_color_night);
			car_fio.setHintTextColor(Main.theme_hint_color_night);
			car_birth.setBackgroundResource(R.drawable.text_bottom);
			car_birth.setTextColor(Main.theme_text_color_night);
			car_birth.setHintTextColor(Main.theme_hint_color_night);
			car_mobil.setBackgroundResource(R.drawable.text_bottom);
			car_mobil.setTextColor(Main.theme_text_color_night);
			car_mobil.setHintTextColor(Main.theme_hint_color_night);
			car_address.setBackgroundResource(R.drawable.text_bottom);
			car_address.setTextColor(Main.theme_text_color_night);
			car_address.setHintTextColor(Main.theme_hint_color_night);
			car_remark.setBackgroundResource(R.drawable.text_bottom);
			car_remark.setTextColor(Main.theme_text_color_night);
			car_remark.setHintTextColor(Main.theme_hint_color_night);
			car_nick.setBackgroundResource(R.drawable.text_bottom);
			car_nick.setTextColor(Main.theme_text_color_night);
			car_nick.setHintTextColor(Main.theme_hint_color_night);
			car_param.setBackgroundResource(R.drawable.text_bottom);
			car_param.setTextColor(Main.theme_hint_color_night);
			car_sms.setBackgroundColor(Main.theme_fon_color_night);
			car_sms.setTextColor(Main.theme_text_color_night);
		}


		// The call signs come from the stored new-car data as one string with entries separated by
		// a dollar sign.
		String cars_xml = Main.get_xml(Main.new_car,"cars");
		// An empty string gets no adapter, so the call-sign field works as a plain text field with
		// an empty suggestion list.
		if (cars_xml.length()>0) {
			// The dollar sign is a regex metacharacter, so it is escaped; "A1$B2$" gives ["A1",
			// "B2"] because trailing empty parts are dropped, while "A1$$B2" gives ["A1", "",
			// "B2"].
			String[] login_list = cars_xml.split("\\$");


			// Main.theme_list_color_now is the row layout used for each suggestion, so the list
			// rows follow the current theme.
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,login_list);
			// A threshold of 1 starts filtering after the first typed character.
			car_login.setThreshold(1);
			car_login.setAdapter(adapter1);
		}

		// Opening the drop-down on touch lets the user browse the whole list without typing.
		car_login.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	car_login.showDropDown();
		    	// Returning false leaves the event unconsumed, so the field still takes focus and
		    	// places the cursor as usual.
		    	return false;
		    }
		 });

		// After a suggestion is chosen the soft keyboard is hidden, since the value is already
		// complete.
		car_login.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    boolean click = false;
		    String selected;

		    @Override
		    public void onItemClick(
		    AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    // hideSoftInputFromWindow with flags 0 hides the keyboard for the window this
			    // field belongs to.
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(car_login.getWindowToken(), 0);
		    }
		});



		// Class suggestions use the same dollar-separated format and setup as the call signs
		// above.
		String class_xml = Main.get_xml(Main.new_car,"class");
		if (class_xml.length()>0) {
			String[] class_list = class_xml.split("\\$");


			ArrayAdapter<String> adapter12 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,class_list);
			car_class.setThreshold(1);
			car_class.setAdapter(adapter12);
		}

		car_class.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	car_class.showDropDown();
		    	return false;
		    }
		 });

		car_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    boolean click = false;
		    String selected;

		    @Override
		    public void onItemClick(
		    AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(car_class.getWindowToken(), 0);
		    }
		});




		// Firm suggestions are read and split the same way; this value is the only one whose pipe
		// characters are replaced before sending.
		String query_xml = Main.get_xml(Main.new_car,"query");
		if (query_xml.length()>0) {
			String[] query_list = query_xml.split("\\$");


			ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,query_list);
			car_query.setThreshold(1);
			car_query.setAdapter(adapter13);
		}

		car_query.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	car_query.showDropDown();
		    	return false;
		    }
		 });

		car_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    boolean click = false;
		    String selected;

		    @Override
		    public void onItemClick(
		    AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(car_query.getWindowToken(), 0);
		    }
		});



		// Built-in list of makes; its entries are the names get_model_list checks with its prefix
		// matches, so a picked make yields its model list.
		final String[] c_list = {  "Acura",
				   "Alfa Romeo",
				   "Aston Martin",
				   "Audi",
				   "Bentley",
				   "BMW",
				   "BYD",
				   "Cadillac",
				   "Changan",
				   "Chery",
				   "Chevrolet",
				   "Chrysler",
				   "Citroen",
				   "Daewoo",
				   "Dacia",
				   "Dodge",
				   "FAW",
				   "Ferrari",
				   "Fiat",
				   "Ford",
				   "Geely",
				   "GMC",
				   "Great Wall",
				   "Haima",
				   "Honda",
				   "Hyundai",
				   "Infiniti",
				   "Jaguar",
				   "Jeep",
				   "Kia",
				   "Lamborghini",
				   "Land Rover",
				   "Lexus",
				   "Lifan",
				   "Luxgen",
				   "Maserati",
				   "Mazda",
				   "Mercedes-Benz",
				   "MINI",
				   "Mitsubishi",
				   "Nissan",
				   "Opel",
				   "Peugeot",
				   "Porsche",
				   "Renault",
				   "Rolls-Royce",
				   "Seat",
				   "Skoda",
				   "Smart",
				   "SsangYong",
				   "Subaru",
				   "Suzuki",
				   "Toyota",
				   "Volkswagen",
				   "Volvo",
				   "ВАЗ",
				   "ЗАЗ",
				   "ТагАЗ",
				   "УАЗ"


				  };

		 // The adapter's filter is case-insensitive and matches the start of an entry or of any
		 // space-separated word in it; typing "ro" offers "Alfa Romeo", "Land Rover" and
		 // "Rolls-Royce".
		 ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,c_list);
		 car_marka.setThreshold(1);
		 car_marka.setAdapter(adapter3);

		car_marka.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	car_marka.showDropDown();
		    	return false;
		    }
		 });

		 // Choosing a make replaces the model suggestions; typing a make by hand without picking
		 // it leaves the model list as it was.
		 car_marka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    boolean click = false;
		    String selected;

		    @Override
		    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// position is checked against -1 before it is used to read the chosen item.
		    	if (position!=-1) {
		    		try {
		    			// position refers to the filtered drop-down list, so take the item from the adapter
		    			String marka = parentView.getItemAtPosition(position).toString();
		    			// Example: picking "Kia" builds the model adapter from the Kia list, so
		    			// typing "ko" in the model field then offers "Cerato Koup", "Kosmos" and
		    			// "Koup".
		    			create_model_list(marka);
		    			// Emptying the model field stops a model of the previous make from staying
		    			// next to the new one.
		    			car_model.setText("");
		    		} catch (Exception e) {}
		    	}
		    	    // The keyboard is hidden through car_model's window token; every view of this
		    	    // activity shares one window, so this works for the make field too.
		    	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(car_model.getWindowToken(), 0);
		    }
		  });

	 // Until a make is picked the model field has an adapter with one empty entry, so touching it
	 // opens a list with a single blank row.
	 try {
		String[] model_list = {""};
			ArrayAdapter<String> adapter_model = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,model_list);
			car_model.setThreshold(1);
			car_model.setAdapter(adapter_model);

		    	// Model touch and pick handlers are attached once here; later adapters from
		    	// create_model_list reuse them because only the adapter is swapped.
		    	car_model.setOnTouchListener(new View.OnTouchListener() {
		    	    @Override
		    	    public boolean onTouch(View view, MotionEvent event) {
		    	    	car_model.showDropDown();
		    	    	return false;
		    	    }
		    	 });

		    	car_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	    boolean click = false;
		    	    String selected;

		    	    @Override
		    	    public void onItemClick(
		    	    AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(car_model.getWindowToken(), 0);
		    	    }
		    	});

	 } catch (Exception e)	 {}

		// Fuel choices are fixed and the same for both languages.
		String[] f_list = {  "Бензин",
				   "Дизель",
				   "Газ пропан",
				   "Газ метан",
				   "Электричество"


				  };

		ArrayAdapter<String> adapter35 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,f_list);
		car_fuel.setThreshold(1);
		car_fuel.setAdapter(adapter35);

	car_fuel.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	car_fuel.showDropDown();
		    	return false;
		    }
		 });

		 // Picking a fuel hides the keyboard through car_model's token, which is the same window
		 // as the fuel field.
		 car_fuel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    boolean click = false;
		    String selected;

		    @Override
		    public void onItemClick(
		    AdapterView<?> parentView, View selectedItemView, int position, long id) {
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(car_model.getWindowToken(), 0);
		    }
		 });

		 // The array has exactly the 23 slots that each language branch fills, indexes 0 to 22.
		 String[] color_list = new String[23];
		 // The colour names are chosen once here; changing my_lang later does not change the list
		 // until the screen is created again.
		 if (Main.my_lang==0) {
			color_list[0]="Белый";
			color_list[1]="Черный";
			color_list[2]="Синий";
			color_list[3]="Зеленый";
			color_list[4]="Красный";
			color_list[5]="Серый";
			color_list[6]="Желтый";
			color_list[7]="Золотистый";
			color_list[8]="Серебристый";
			color_list[9]="Бежевый";
			color_list[10]="Фиолетовый";
			color_list[11]="Оливковый";
			color_list[12]="Коричневый";
			color_list[13]="Оранжевый";
			color_list[14]="Аквамарин";
			color_list[15]="Индиго";
			color_list[16]="Каштановый";
			color_list[17]="Пурпурный";
			color_list[18]="Светло-зеленый";
			color_list[19]="Серебристый";
			color_list[20]="Сизый";
			color_list[21]="Ультрамарин";
			color_list[22]="Фуксиновый";
		 }
		 if (Main.my_lang==1) {
			color_list[0]="Білий";
			color_list[1]="Чорний";
			color_list[2]="Синій";
			color_list[3]="Зелений";
			color_list[4]="Червоний";
			color_list[5]="Сірий";
			color_list[6]="Жовтий";
			color_list[7]="Золотистий";
			color_list[8]="Сріблястий";
			color_list[9]="Бежевий";
			color_list[10]="Фіолетовий";
			color_list[11]="Оливковий";
			color_list[12]="Коричневий";
			color_list[13]="Помаранчевий";
			color_list[14]="Аквамарин";
			color_list[15]="Індиго";
			color_list[16]="Каштановий";
			color_list[17]="Пурпуровий";
			color_list[18]="Світло-зелений";
			color_list[19]="Сріблястий";
			color_list[20]="Сизий";
			color_list[21]="Ультрамарин";
			color_list[22]="Фуксіновий";

		 }

			// As with the other lists, typing one letter filters by the start of the name or of a
			// word after a space, so for a hyphenated colour only its first part counts.
			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,color_list);
			car_color.setThreshold(1);
			car_color.setAdapter(adapter4);

		car_color.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View view, MotionEvent event) {
			    	car_color.showDropDown();
			    	return false;
			    }
			 });

			 car_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    boolean click = false;
			    String selected;

			    @Override
			    public void onItemClick(
			    AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(car_color.getWindowToken(), 0);
			    }
			 });


				// Years are fixed and listed newest first, so the drop-down opens at the latest
				// year.
				String[] year_list = {  "2022",
										 "2021",
						   				 "2020",
						   				 "2019",
						   				 "2018",
						   				 "2017",
						   				 "2016",
						   				 "2015",
						   				 "2014",
						   				 "2013",
						   				 "2012",
						   				 "2011",
						   				 "2010",
						   				 "2009",
						   				 "2008",
						   				 "2007",
						   				 "2006",
						   				 "2005",
						   				 "2004",
						   				 "2003",
						   				 "2002",
						   				 "2001",
						   				 "2000",
						   				 "1999",
						   				 "1998",
						   				 "1997",
						   				 "1996",
						   				 "1995",
						   				 "1994",
						   				 "1993",
						   				 "1992",
						   				 "1991",
						   				 "1990",
						   				 "1989"
						   				 };
				// Typing "19" narrows the list to the 1989 to 1999 entries, and "20" to the 2000
				// to 2022 ones.
				ArrayAdapter<String> adapter14 = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,year_list);
				car_year.setThreshold(1);
				car_year.setAdapter(adapter14);

			car_year.setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View view, MotionEvent event) {
				    	car_year.showDropDown();
				    	return false;
				    }
				 });

				 car_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    boolean click = false;
				    String selected;

				    @Override
				    public void onItemClick(
				    AdapterView<?> parentView, View selectedItemView, int position, long id) {
					    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(car_year.getWindowToken(), 0);
				    }
				 });

	}

	/**
	 * Inflates the root_new_car menu resource; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.root_new_car, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; every other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends a request with the fixed argument 13; the command text and the argument are passed to
	 * Main.send_cmd unchanged.
	 */
	public void b_car_param_click(View v) {
		Main.send_cmd("_get_new_car_params_|13");
	}

	/**
	 * Unlike the back key, this button closes the screen at once without asking.
	 */
	public void b_car_back_click(View v) {
		finish();
	}

	/**
	 * Resets every text field to empty; the SMS check box keeps its state.
	 */
	public void b_car_center_click(View v) {
		car_login.setText("");
		car_pass.setText("");
		car_rating.setText("");
		car_gosnomer.setText("");
		car_marka.setText("");
		car_model.setText("");
		car_color.setText("");
		car_year.setText("");
		car_class.setText("");
		car_query.setText("");
		car_fuel.setText("");
		car_fio.setText("");
		car_birth.setText("");
		car_mobil.setText("");
		car_address.setText("");
		car_remark.setText("");
		car_nick.setText("");


		// car_param's label is put back to its default wording, since it is sent as a value and
		// may have been changed.
		if (Main.my_lang==0) car_param.setText("Требования");
		if (Main.my_lang==1) car_param.setText("Вимоги");
	}

	/**
	 * Checks required fields in a fixed order and stops at the first empty one, so the user sees
	 * one message per press; then it sends the record and closes the screen.
	 */
	public void b_car_send_click(View v) {


		// Only length is checked, so a field holding just spaces counts as filled.
		if (car_login.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите позывной");
			if (Main.my_lang==1) Main.show_message("Введіть позивний");
			return;
		}
		if (car_pass.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите пароль");
			if (Main.my_lang==1) Main.show_message("Введіть пароль");
			return;
		}
		if (car_gosnomer.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите гос.номер");
			if (Main.my_lang==1) Main.show_message("Введіть гос.номер");
			return;
		}
		// The model is checked before the make, so with both empty the user is asked for the model
		// first.
		if (car_model.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите модель");
			if (Main.my_lang==1) Main.show_message("Введіть модель");
			return;
		}
		if (car_marka.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите марку");
			if (Main.my_lang==1) Main.show_message("Введіть марку");
			return;
		}
		if (car_fuel.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите топливо");
			if (Main.my_lang==1) Main.show_message("Введіть паливо");
			return;
		}
		if (car_color.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите колір");
			if (Main.my_lang==1) Main.show_message("Введіть колір");
			return;
		}
		if (car_year.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите год авто");
			if (Main.my_lang==1) Main.show_message("Введіть рік авто");
			return;
		}
		if (car_class.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите класс авто");
			if (Main.my_lang==1) Main.show_message("Введіть клас авто");
			return;
		}
		// This firm field is reported as the queue in the message, while its hint says firm.
		if (car_query.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите очередь");
			if (Main.my_lang==1) Main.show_message("Введіть чергу");
			return;
		}
		if (car_fio.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите ф.и.о.");
			if (Main.my_lang==1) Main.show_message("Введіть ф.і.о");
			return;
		}
		// Rating, birth date, address, remark and nick are optional; after this point the send
		// always goes ahead.
		if (car_mobil.getText().toString().length()==0) {
			if (Main.my_lang==0) Main.show_message("Введите мобильный");
			if (Main.my_lang==1) Main.show_message("Введіть мобільний");
			return;
		}

		// The SMS choice becomes its own element with the value yes or no, placed after all field
		// elements.
		String sms = "";
		if (car_sms.isChecked()) {
			sms = "<car_sms>yes</car_sms>";
		} else {
			sms = "<car_sms>no</car_sms>";
		}

		// An empty rating is written back into the field as "0", so the sent text never has an
		// empty rating element.
		if (car_rating.getText().toString().length()==0) car_rating.setText("0");
		// An empty birth date gets the default 01.01.2000 in the same way, which matches the
		// day.month.year form shown in the hint.
		if (car_birth.getText().toString().length()==0) car_birth.setText("01.01.2000");

		// The command name is followed by a pipe and the payload; only car_query has its pipes
		// changed to "*". Example: login 101 with SMS checked gives
		// "send_root_create_car|<car_login>101</car_login>...<car_sms>yes</car_sms>" followed by
		// Main.my_account.
		Main.send_cmd("send_root_create_car|<car_login>"+car_login.getText().toString()+
				       "</car_login><car_pass>"+car_pass.getText().toString()+
				       "</car_pass><car_rating>"+car_rating.getText().toString()+
				       "</car_rating><car_gosnomer>"+car_gosnomer.getText().toString()+
				       "</car_gosnomer><car_marka>"+car_marka.getText().toString()+
				       "</car_marka><car_model>"+car_model.getText().toString()+
				       "</car_model><car_fuel>"+car_fuel.getText().toString()+
				       "</car_fuel><car_param>"+car_param.getText().toString()+
				       "</car_param><car_color>"+car_color.getText().toString()+
				       "</car_color><car_year>"+car_year.getText().toString()+
				       "</car_year><car_class>"+car_class.getText().toString()+
				       "</car_class><car_query>"+car_query.getText().toString().replace("|", "*")+
				       "</car_query><car_fio>"+car_fio.getText().toString()+
				       "</car_fio><car_birth>"+car_birth.getText().toString()+
				       "</car_birth><car_mobil>"+car_mobil.getText().toString()+
				       "</car_mobil><car_address>"+car_address.getText().toString()+
				       "</car_address><car_remark>"+car_remark.getText().toString()+
				       "</car_remark><car_nick>"+car_nick.getText().toString()+
				       "</car_nick>"+sms+Main.my_account
				);
		// The screen closes right after the command is handed to send_cmd; no reply is awaited
		// here.
		finish();
	}

	  /**
	   * Replaces the model field's adapter with one built from get_model_list for the given make;
	   * any exception leaves the old adapter in place.
	   */
	  public void create_model_list(String marka) {
			  try {
				  // get_model_list can return null. A null result is replaced by one empty entry,
				  // like the initial empty-model adapter, so an unknown make clears the earlier
				  // model suggestions.
				  String[] model_list = get_model_list(marka);
				  if (model_list == null) model_list = new String[] {""};

						// A new adapter is created on each call, so the list shown always matches
						// the last make picked.
						ArrayAdapter<String> adapter_model = new ArrayAdapter<String>(root_new_car.this,Main.theme_list_color_now,model_list);
						// The threshold is set again for the new adapter so filtering still starts
						// at the first character.
						car_model.setThreshold(1);
						car_model.setAdapter(adapter_model);
				} catch (Exception e) {}
	  }

	  /**
	   * Returns the model names for a make, found by a chain of checks where the first make name
	   * that marka starts with wins; no match returns null and a null marka throws
	   * NullPointerException.
	   */
	  public static String[] get_model_list(String marka) {
		  // indexOf(...)==0 is a case-sensitive prefix test: "Acura" and "Acura RDX" both match,
		  // while "acura" matches nothing and reaches the final null.
		  if (marka.indexOf("Acura")==0) {
			  // Each branch builds a new array literal, so every call returns a fresh array.
			  String[] test = {  "CL",
					  "EL",
					  "ILX",
					  "Integra",
					  "Legend",
					  "MDX",
					  "NSX",
					  "RDX",
					  "RL",
					  "RLX",
					  "RSX",
					  "SLX",
					  "TL",
					  "TLX",
					  "TSX",
					  "Vigor",
					  "ZDX"};
			return test;
		  }
		  if (marka.indexOf("Alfa Romeo")==0) {
			  String[] test = {  "1333",
					  "145",
					  "146",
					  "147",
					  "149",
					  "155",
					  "156",
					  "159",
					  "164",
					  "166",
					  "169",
					  "2600",
					  "33",
					  "4C",
					  "6",
					  "75",
					  "90",
					  "Alfasud",
					  "Alfetta",
					  "AR",
					  "Arna",
					  "Brera",
					  "Crosswagon",
					  "Das",
					  "Giulia",
					  "Giulietta",
					  "Gold Cloverleaf",
					  "GT",
					  "GTA",
					  "GTV",
					  "Imola",
					  "Junior",
					  "Mito",
					  "Montreal ",
					  "Spider",
					  "Sprint",
					  "Stelvio",
					  "SZ"};
			return test;
		  }
		  if (marka.indexOf("Aston Martin")==0) {
			  String[] test = {  "Bulldog",
					  "Cygnet",
					  "DB11",
					  "DB7",
					  "DB9",
					  "DBS",
					  "Lagonda",
					  "Rapide",
					  "Tick",
					  "Tickford Capri",
					  "V12",
					  "V8",
					  "V8 Vantage",
					  "Vanquish",
					  "Vantage",
					  "Virage",
					  "Volante",
					  "Zagato"};
			return test;
		  }
		  if (marka.indexOf("Audi")==0) {
			  String[] test = {  "100",
					  "200",
					  "50",
					  "80",
					  "90",
					  "A1",
					  "A2",
					  "A3",
					  "A3 Sportback E-tron",
					  "A4",
					  "A4 Allroad",
					  "A5",
					  "A6",
					  "A6 Allroad",
					  "A7",
					  "A8",
					  "DKW",
					  "Q2",
					  "Q3",
					  "Q5",
					  "Q7",
					  "Q7 E-tron",
					  "R8",
					  "RS 4 Avant",
					  "RS Q3",
					  "RS3",
					  "RS4",
					  "RS5",
					  "RS6",
					  "RS7",
					  "S2",
					  "S3",
					  "S4",
					  "S5",
					  "S6",
					  "S7 Sportback",
					  "S8",
					  "SQ",
					  "SQ5",
					  "SQ7",
					  "TT",
					  "TT RS",
					  "TTS",
					  "V8"};
			return test;
		  }
		  if (marka.indexOf("Bentley")==0) {
			  String[] test = {  "Arnage",
					  "Azure",
					  "Bentayga",
					  "Brooklands",
					  "Continental",
					  "Continental GT V8",
					  "Continental GT V8 S",
					  "Continental Supersports",
					  "Corniche",
					  "Eight",
					  "Flying Spur",
					  "Flying Spur V8",
					  "Mark VI",
					  "Mulsanne",
					  "S 1",
					  "S 2",
					  "Series II",
					  "Speed 8",
					  "T 1",
					  "T 2",
					  "Turbo R",
					  "Turbo RT"};
			return test;
		  }
		  // With this list, typing "x" in the model field offers "X series" and "X1" to "X8",
		  // while "3" offers "3 Series", "3 Series GT" and the 315 to 335 entries.
		  if (marka.indexOf("BMW")==0) {
			  String[] test = {  "1 Series",
					  "1 Series \u041c",
					  "116",
					  "118",
					  "120",
					  "123",
					  "125",
					  "130",
					  "135",
					  "1602",
					  "2 Series",
					  "2000",
					  "2002",
					  "3 Series",
					  "3 Series GT",
					  "315",
					  "316",
					  "318",
					  "320",
					  "321",
					  "323",
					  "324",
					  "325",
					  "326",
					  "328",
					  "330",
					  "335",
					  "340",
					  "4 Series",
					  "4 Series Gran Coupe",
					  "420",
					  "428",
					  "435",
					  "5 Series",
					  "5 Series GT",
					  "518",
					  "520",
					  "523",
					  "524",
					  "525",
					  "528",
					  "530",
					  "535",
					  "540",
					  "545",
					  "550",
					  "6 Series",
					  "6 Series Gran Coupe",
					  "628",
					  "630",
					  "633",
					  "635",
					  "640",
					  "645",
					  "650",
					  "7 Series",
					  "725",
					  "728",
					  "730",
					  "732",
					  "735",
					  "740",
					  "745",
					  "750",
					  "760",
					  "8 Series",
					  "Active Hybrid 7",
					  "Alpina",
					  "Dixi",
					  "E",
					  "F10",
					  "I3",
					  "I8",
					  "Isetta",
					  "M",
					  "M1",
					  "M2",
					  "M3",
					  "M4",
					  "M5",
					  "M6",
					  "Neue Klasse",
					  "RR",
					  "X series",
					  "X1",
					  "X2",
					  "X3",
					  "X4",
					  "X5",
					  "X5 M",
					  "X6",
					  "X6 M",
					  "X7",
					  "X8",
					  "Z1",
					  "Z3",
					  "Z4",
					  "Z8"};
			return test;
		  }
		  if (marka.indexOf("BYD")==0) {
			  String[] test = {  "E6",
					  "F0",
					  "F3",
					  "F3R",
					  "F6",
					  "F8",
					  "Flyer",
					  "G3",
					  "G6",
					  "M6",
					  "New F3",
					  "S3",
					  "S6",
					};
			return test;
		  }
		  if (marka.indexOf("Cadillac")==0) {
			  String[] test = {  "Allante",
					  "ATS",
					  "BLS",
					  "Brougham",
					  "Catera",
					  "Cimarron",
					  "Convertible",
					  "CT6",
					  "CTS",
					  "CTS-V Coupe",
					  "DE Ville",
					  "DTS",
					  "Eldorado",
					  "ELR",
					  "Escalade",
					  "Eureka",
					  "Evoq",
					  "Fleetwood",
					  "LSE",
					  "Seville",
					  "SRX",
					  "STS",
					  "Vizon",
					  "XLR",
					  "XT5",
					  "XTS"};
			return test;
		  }
		  if (marka.indexOf("Changan")==0) {
			  String[] test = {  "Benni",
					  "Ideal",
					  "Jiexun",
					  "SC"};
			return test;
		  }
		  if (marka.indexOf("Chery")==0) {
			  String[] test = {  "A13",
					  "A15",
					  "Amulet",
					  "Arrizo 3",
					  "Arrizo 7",
					  "B11",
					  "Beat",
					  "CrossEastar",
					  "E 5",
					  "Eastar",
					  "Elara",
					  "Flagcloud",
					  "Fora",
					  "Jaggi",
					  "Karry",
					  "Kimo",
					  "M",
					  "M11",
					  "Oriental Son",
					  "QQ",
					  "Riich",
					  "SQR",
					  "Tiggo",
					  "Tiggo 3",
					  "Tiggo 5"};
			return test;
		  }
		  // Entries ending in груз. or пасс. differ only by that suffix, so both appear together
		  // when the user types the model name.
		  if (marka.indexOf("Chevrolet")==0) {
			  String[] test = {  "Alero",
					  "Astra",
					  "Astro груз.",
					  "Astro пасс.",
					  "Avalanche",
					  "Aveo",
					  "Beauville",
					  "Bel Air",
					  "Beretta",
					  "Blazer",
					  "Camaro",
					  "Camaro Convertible",
					  "Caprice",
					  "Captiva",
					  "Cavalier",
					  "Celebrity",
					  "Celta",
					  "Chance",
					  "Chery",
					  "Chevelle",
					  "Chevy",
					  "Citation",
					  "Classic",
					  "Cobalt",
					  "Colorado",
					  "Convertible",
					  "Corsa",
					  "Corsica",
					  "Corvette",
					  "Cruze",
					  "DeLuxe",
					  "El Camino",
					  "Epica",
					  "Equinox",
					  "Evanda",
					  "Explorer",
					  "Express груз.",
					  "Express пасс.",
					  "Geo Metro",
					  "Geo Storm",
					  "HHR",
					  "Impala",
					  "Kalos",
					  "Lacetti",
					  "Lanos",
					  "Lumina",
					  "Malibu",
					  "Master",
					  "Master De luxe",
					  "Matiz",
					  "Metro",
					  "Monte Carlo",
					  "Monza",
					  "Niva",
					  "Nubira",
					  "Omega",
					  "Opala",
					  "Orlando",
					  "Prizm",
					  "R3500",
					  "Rezzo",
					  "S-10",
					  "Silverado",
					  "Sonic",
					  "Sonoma",
					  "Spark",
					  "Spectrum",
					  "SS",
					  "SSR",
					  "Suburban",
					  "Tacuma",
					  "Tahoe",
					  "Tracker",
					  "TrailBlazer",
					  "Trans Sport",
					  "Traverse",
					  "Trax",
					  "Uplander",
					  "Vandura",
					  "Ventura",
					  "Volt",
					  "Тахо",
				};
			return test;
		  }
		  if (marka.indexOf("Chrysler")==0) {
			  String[] test = {  "180",
					  "200",
					  "300",
					  "300 C",
					  "300 M",
					  "300 S",
					  "Aspen",
					  "Avenger",
					  "Cirrus",
					  "Concorde",
					  "Crossfire",
					  "Daytona Shelby",
					  "Dynasty",
					  "ES",
					  "Grand Voyager",
					  "HHR",
					  "Imperial",
					  "Intrepid",
					  "Jeep Cherokee",
					  "Laser",
					  "LE Baron",
					  "LHS",
					  "Neon",
					  "New Yorker",
					  "Pacifica",
					  "Phantom",
					  "Prowler",
					  "PT Cruiser",
					  "Reliant",
					  "Royal",
					  "Saratoga",
					  "Sebring",
					  "Simca",
					  "Stratus",
					  "Sunbeam",
					  "Tolbot",
					  "Town &amp; Country",
					  "Viper",
					  "Vision",
					  "Voyager",
				};
			return test;
		  }
		  if (marka.indexOf("Citroen")==0) {
			  String[] test = {  "2CV",
					  "Acadiane",
					  "AMI",
					  "Athena",
					  "AX",
					  "Axel",
					  "Berlingo груз.",
					  "Berlingo пасс.",
					  "BX",
					  "C-Crosser",
					  "C-Elysee",
					  "C-Zero",
					  "C1",
					  "C15",
					  "C2",
					  "C3",
					  "C3 Picasso",
					  "C4",
					  "C4 Aircross",
					  "C4 Cactus",
					  "C4 Picasso",
					  "C5",
					  "C6",
					  "C8",
					  "CQ",
					  "CX",
					  "DS3",
					  "DS4",
					  "DS5",
					  "Dyane",
					  "Evasion",
					  "Grand C4 Picasso",
					  "GS",
					  "GSA",
					  "ID",
					  "Jumper груз.",
					  "Jumper пасс.",
					  "Jumpy груз.",
					  "Jumpy пасс.",
					  "LNA",
					  "Nemo груз.",
					  "Nemo пасс.",
					  "Oltcit",
					  "Reflex",
					  "Rosalie",
					  "Saxo",
					  "Space Tourer",
					  "Synergie",
					  "Traction Avant",
					  "Visa",
					  "Xantia",
					  "XM",
					  "Xsara",
					  "Xsara Picasso",
					  "ZX",
				};
			return test;
		  }
		  if (marka.indexOf("Daewoo")==0) {
			  String[] test = {  "Arcadia",
					  "Brougham",
					  "BV",
					  "Charman",
					  "Cielo",
					  "Damas",
					  "Espero",
					  "Evanda",
					  "Gentra",
					  "Kalos",
					  "Korando",
					  "Lacetti",
					  "Lanos",
					  "LE Mans",
					  "Leganza",
					  "Lublin груз.",
					  "Magnus",
					  "Matiz",
					  "Musso",
					  "Nexia",
					  "Nubira",
					  "Nubira Sx",
					  "Polonez",
					  "Prince",
					  "Racer",
					  "Royale",
					  "Sens",
					  "Super Salon",
					  "Tacuma",
					  "Tico",
					  "Tosca",
			};
			return test;
		  }
		  // "Dacia" first fails the "Daewoo" test above, since "Dacia" does not start with
		  // "Daewoo", and then matches here.
		  if (marka.indexOf("Dacia")==0) {
			  String[] test = {  "1300",
					  "1304",
					  "1310",
					  "1325",
					  "1410",
					  "Clima",
					  "Denem",
					  "Dokker",
					  "Duster",
					  "Express",
					  "Lodgy",
					  "Logan",
					  "Nova",
					  "Rapsodie",
					  "Sandero",
					  "Sandero StepWay",
					  "Solenza",
					  "SuperNova",
			};
			return test;
		  }
		  if (marka.indexOf("Dodge")==0) {
			  String[] test = {  "Aries",
					  "Arrow",
					  "Aspen",
					  "Avenger",
					  "Caliber",
					  "Caravan",
					  "Challenger",
					  "Charger",
					  "Charger Daytona",
					  "Colt",
					  "D2",
					  "D6",
					  "Dakota",
					  "Dart",
					  "Daytona",
					  "Diplomat",
					  "Durango",
					  "Dynasty",
					  "Grand Caravan",
					  "Intrepid",
					  "Journey",
					  "Magnum",
					  "Monaco",
					  "Neon",
					  "Nitro",
					  "Omni",
					  "Polara",
					  "Power Wagon",
					  "RAM",
					  "Ram Van",
					  "Ramcharger",
					  "Shadow",
					  "Spirit",
					  "Stealth",
					  "Stratus",
					  "SXT",
					  "Viper",
					  "WC",
					  "\u041c 886",
			};
			return test;
		  }
		  if (marka.indexOf("FAW")==0) {
			  String[] test = {  "6350",
					  "6371 груз.",
					  "6371 пасс.",
					  "Besturn",
					  "CA  6371 Cargo",
					  "HQ3",
					  "Oley",
					  "V2",
					  "V5",
					  "Vita",
			};
			return test;
		  }
		  if (marka.indexOf("Ferrari")==0) {
			  String[] test = {  "Scuderia Spider 16M",
					  "208/308",
					  "250 GTO",
					  "328",
					  "348",
					  "360",
					  "400",
					  "412",
					  "456",
					  "456M",
					  "458",
					  "458 Italia",
					  "488 GTB",
					  "512",
					  "550",
					  "575M",
					  "599",
					  "599 GTO",
					  "612 Scaglietti",
					  "Barchetta",
					  "California",
					  "Dino",
					  "Enzo",
					  "F12",
					  "F355",
					  "F40",
					  "F430",
					  "F50",
					  "F512",
					  "FF",
					  "Fiorano",
					  "LaFerrari",
					  "Maranello California",
					  "Maranello California USA",
					  "Modena Spider",
					  "Mondial",
					  "Testarossa",
			};
			return test;
		  }
		  if (marka.indexOf("Fiat")==0) {
			  String[] test = {  "1100B",
					  "124",
					  "125",
					  "126",
					  "127",
					  "128",
					  "130",
					  "131",
					  "132",
					  "133",
					  "1500",
					  "2300",
					  "238",
					  "242",
					  "500",
					  "500 C",
					  "500 L",
					  "500 X",
					  "508",
					  "600",
					  "850",
					  "900",
					  "Abarth",
					  "Albea",
					  "Argenta",
					  "Barchetta",
					  "Brava",
					  "Bravo",
					  "Campagnola",
					  "Cinquecento",
					  "Cordoba",
					  "Coupe",
					  "Croma",
					  "Doblo Panorama",
					  "Doblo груз.",
					  "Doblo пасс.",
					  "Ducato",
					  "Ducato груз.",
					  "Ducato пасс.",
					  "Duna",
					  "Elba",
					  "Fiorino груз.",
					  "Fiorino пасс.",
					  "Freemont",
					  "FSO Polonez",
					  "Grande Punto",
					  "Ibiza",
					  "Idea",
					  "Leon",
					  "Linea",
					  "Lusso Familiare",
					  "Marea",
					  "Mirafiori",
					  "Multipla",
					  "Palio",
					  "Panda",
					  "Punto",
					  "Punto Evo",
					  "Qubo груз.",
					  "Qubo пасс.",
					  "Regata",
					  "Ritmo",
					  "Scudo",
					  "Scudo груз.",
					  "Scudo пасс.",
					  "Sedici",
					  "Seicento",
					  "Siena",
					  "Simca",
					  "Stilo",
					  "Strada",
					  "Talento груз.",
					  "Talento пасс.",
					  "Tempra",
					  "Tipo",
					  "Topolino",
					  "Torino",
					  "Ulysse",
					  "Uno",
					  "X1/9",
					  "Yugo",
			};
			return test;
		  }
		  // Ford's list is one of the longest, so the first letter typed matters here; "tr" offers
		  // every Transit entry but none of the Tourneo ones.
		  if (marka.indexOf("Ford")==0) {
			  String[] test = {  "3430",
					  "Aerostar",
					  "Antara",
					  "Aspire",
					  "Auborn",
					  "B-Max",
					  "Bronco",
					  "C-Max",
					  "C-Max Energi",
					  "Cabster",
					  "Canyon",
					  "Capri",
					  "Cobra",
					  "Consul",
					  "Contour",
					  "Cortina",
					  "Cougar",
					  "Courier",
					  "Crown Victoria",
					  "Diamant",
					  "E-series",
					  "Eafil",
					  "Econoline",
					  "Econovan",
					  "EcoSport",
					  "Edge",
					  "Eifel",
					  "Escape",
					  "Escort",
					  "Escort Express",
					  "Escort van",
					  "Excursion",
					  "Expedition",
					  "Explorer",
					  "F-150",
					  "F-250",
					  "F-350",
					  "F-450",
					  "F-550",
					  "F-650",
					  "F-Series",
					  "Fairlane",
					  "Fairmont",
					  "Falcon",
					  "Festiva",
					  "Fiesta",
					  "Fireline",
					  "Five Hundred",
					  "Flex",
					  "Focus",
					  "Focus Electric",
					  "Freestar",
					  "Freestyle",
					  "Fusion",
					  "Galaxie",
					  "Galaxy",
					  "Gran Torino",
					  "Granada",
					  "Grand C-MAX",
					  "GT",
					  "KA",
					  "Kuga",
					  "Laser",
					  "LTD",
					  "Maverick",
					  "Mercury",
					  "Model A",
					  "Model T",
					  "Mondeo",
					  "Mustang",
					  "Mustang GT",
					  "Mustang Shelby",
					  "Orion",
					  "Otosan",
					  "Probe",
					  "Puma",
					  "Ranch Wagon",
					  "Ranger",
					  "Raptor",
					  "S-Max",
					  "Scorpio",
					  "Sierra",
					  "Sport KA",
					  "Street KA",
					  "Streetka",
					  "Taunus",
					  "Taurus",
					  "Telstar",
					  "Tempo",
					  "Think",
					  "Thunderbird",
					  "Tourneo Connect пасс.",
					  "Tourneo Connect груз.",
					  "Tourneo Courier",
					  "Tourneo Custom",
					  "Transit",
					  "Transit Chassis",
					  "Transit Connect пасс.",
					  "Transit Connect груз.",
					  "Transit Connect",
					  "Transit Courier",
					  "Transit Custom",
					  "Transit Van",
					  "Transit груз.",
					  "Transit пасс.",
					  "V8",
					  "Willis",
					  "Windstar",
					  "\u0422",
				};
			return test;
		  }
		  if (marka.indexOf("Geely")==0) {
			  String[] test = {  "BO",
					  "CK",
					  "CK-2",
					  "CK1",
					  "Emgrand 7",
					  "Emgrand 8",
					  "Emgrand X7",
					  "Emgrand X9",
					  "FC",
					  "FS",
					  "GC2",
					  "GC5",
					  "GC6",
					  "GC7",
					  "G\u04252",
					  "HA",
					  "HS",
					  "JL",
					  "LC",
					  "Maple",
					  "MK",
					  "MK Cross",
					  "MK-2",
					  "MR",
					  "Panda",
					  "Safe",
					  "SC",
					  "SL",
					  "SMA",
					  "UL",
					  "Vision",
			};
			return test;
		  }
		  if (marka.indexOf("GMC")==0) {
			  String[] test = {  "100",
					  "Acadia",
					  "Acadia USA",
					  "C",
					  "Canyon",
					  "Delorean",
					  "Envoy",
					  "Jimmy",
					  "Safari",
					  "Savana",
					  "Sierra",
					  "Sonoma",
					  "Suburban",
					  "T6500",
					  "Terrain",
					  "Vandura груз.",
					  "Vandura пасс.",
					  "Yukon",
			};
			return test;
		  }
		  if (marka.indexOf("Great Wall")==0) {
			  String[] test = {  "C30",
					  "CC",
					  "Cowry",
					  "Deer",
					  "Florid",
					  "H6",
					  "Haval",
					  "Haval H3",
					  "Haval H5",
					  "Haval H6",
					  "Haval M2",
					  "Haval M4",
					  "Hover",
					  "Hover FL",
					  "Pegasus",
					  "Safe",
					  "Sing",
					  "SoCool",
					  "SUV",
					  "Tianma",
					  "Voleex",
					  "Voleex C10",
					  "Wingle",
					  "\u041c4",
			};
			return test;
		  }
		  if (marka.indexOf("Honda")==0) {
			  String[] test = {  "Accord",
					  "Accord Tourer",
					  "Acty",
					  "Aerodeck",
					  "Avancier",
					  "Ballade",
					  "Beat",
					  "Capa",
					  "City",
					  "Civic",
					  "Concerto",
					  "CR-V",
					  "CR-Z",
					  "Crosstour",
					  "CRX",
					  "Domani",
					  "Element",
					  "Elysion",
					  "Eve",
					  "F-mx",
					  "FIT",
					  "Fit Aria",
					  "FR-V",
					  "HR-V",
					  "Insight",
					  "Inspire",
					  "Integra",
					  "Jazz",
					  "Lagreat",
					  "Legend",
					  "Life",
					  "Logo",
					  "Mobilio",
					  "NSX",
					  "Odyssey",
					  "Orthia",
					  "Partner",
					  "Passport",
					  "Pilot",
					  "Prelude",
					  "Quintet",
					  "Rafaga",
					  "Ridgeline",
					  "S2000",
					  "Saber",
					  "Shuttle",
					  "Sm-X",
					  "Stepwgn",
					  "Stream",
					  "That S",
					  "Torneo",
					  "Vamos",
					  "Vigor",
					  "VLX",
			};
			return test;
		  }
		  // This branch is matched only when marka itself starts with "Hummer".
		  if (marka.indexOf("Hummer")==0) {
			  String[] test = {  "H1",
					  "H2",
					  "H3",
					  "H3X",
					  "H4",
					  "Hummer",
			};
			return test;
		  }
		  if (marka.indexOf("Hyundai")==0) {
			  String[] test = {  "Accent ",
					  "Amica",
					  "Atos",
					  "Avante",
					  "Azera",
					  "Centennial",
					  "County",
					  "Coupe",
					  "Creta",
					  "Dynasty",
					  "Elantra",
					  "Equus",
					  "Excel",
					  "Galloper",
					  "Genesis",
					  "Getz",
					  "GLS",
					  "Grand Santa Fe",
					  "Grand Starex",
					  "Grandeur",
					  "GX",
					  "H 100 груз.",
					  "H 100 пасс.",
					  "H 150 пасс.",
					  "H 200 груз.",
					  "H 200 пасс.",
					  "H 300 груз.",
					  "H 300 пасс.",
					  "H1 груз.",
					  "H1 пасс.",
					  "HLF",
					  "i10",
					  "i20",
					  "i30 ",
					  "i40",
					  "Ioniq",
					  "IX20",
					  "IX35",
					  "ix55",
					  "Lantra",
					  "Marcia",
					  "Matrix",
					  "Pony",
					  "Prest",
					  "S-Coupe",
					  "Santa FE",
					  "Santamo",
					  "Solaris",
					  "Sonata",
					  "Starex",
					  "Stellar",
					  "Terracan",
					  "Tiburon",
					  "Trajet",
					  "Tucson",
					  "Veloster",
					  "XG",
			};
			return test;
		  }
		  if (marka.indexOf("Infiniti")==0) {
			  String[] test = {  "EX",
					  "EX 25",
					  "EX 30",
					  "EX 35",
					  "EX 37",
					  "FX",
					  "FX 30",
					  "FX 35",
					  "FX 37",
					  "FX 45",
					  "FX 50",
					  "G",
					  "G25",
					  "G35",
					  "G37",
					  "I",
					  "J",
					  "JX",
					  "M",
					  "M25",
					  "M30",
					  "M35",
					  "M37",
					  "M45",
					  "Q",
					  "Q30",
					  "Q45",
					  "Q50",
					  "Q60",
					  "Q70",
					  "QX",
					  "QX30",
					  "QX4",
					  "QX50",
					  "QX56",
					  "QX60",
					  "QX70",
					  "QX80",
			};
			return test;
		  }
		  if (marka.indexOf("Jaguar")==0) {
			  String[] test = {  "4000",
					  "Daimler",
					  "DS",
					  "E-Type",
					  "F-Pace",
					  "F-Type",
					  "Mark",
					  "S-Type",
					  "SL",
					  "Sovereign",
					  "Vanden",
					  "X-Type",
					  "XE",
					  "XF",
					  "XFR",
					  "XJ",
					  "XJ6",
					  "XJ8",
					  "XJL",
					  "XJR",
					  "XJR-S",
					  "XJS",
					  "XK",
					  "XKR",
			};
			return test;
		  }
		  if (marka.indexOf("Jeep")==0) {
			  String[] test = {  "Cherokee",
					  "CJ",
					  "Comanche",
					  "Commander",
					  "Compass",
					  "Grand Cherokee",
					  "Liberty",
					  "Patriot",
					  "Renegade",
					  "Willys",
					  "Wrangler",
			};
			return test;
		  }

		  if (marka.indexOf("Kia")==0) {
			  String[] test = {  "Avella",
					  "Besta",
					  "Borrego",
					  "Cadenza",
					  "Capital",
					  "Carens",
					  "Carnival",
					  "Carstar",
					  "Ceed",
					  "Ceed  Sportswagon",
					  "Ceed SW",
					  "Cerato",
					  "Cerato Koup",
					  "Ceres",
					  "Clarus",
					  "Concord",
					  "Credos",
					  "Enterprise",
					  "Forte",
					  "Grand Sportage",
					  "Joice",
					  "Jumbo Titan",
					  "Kosmos",
					  "Koup",
					  "Magentis",
					  "Mentor",
					  "Mentor II",
					  "Mohave",
					  "Niro",
					  "Opirus",
					  "Optima",
					  "Picanto",
					  "Potentia",
					  "Pregio груз.",
					  "Pregio пасс.",
					  "Pride",
					  "Pro Ceed",
					  "Quoris",
					  "Retona",
					  "Rio",
					  "Rio Hatchback 3D",
					  "Rio Hatchback 5D",
					  "Roadster",
					  "Sedona",
					  "Sephia",
					  "Sephia II",
					  "Shuma",
					  "Sorento",
					  "Soul",
					  "Spectra",
					  "Sportage",
					  "Towner",
					  "Venga",
					  "Visto",
			};
			return test;
		  }
		  if (marka.indexOf("Lamborghini")==0) {
			  String[] test = {  "400 GT",
					  "Aventador",
					  "Countach",
					  "Diablo",
					  "Espada",
					  "Gallardo",
					  "Gallardo LP 550-2",
					  "Huracan",
					  "Jalpa",
					  "Jarama",
					  "Lm-001",
					  "Lm-002",
					  "Murcielago",
					  "Reventon",
					  "Urraco",
					  "Urus",
			};
			return test;
		  }
		  if (marka.indexOf("Land Rover")==0) {
			  String[] test = {  "Defender",
					  "Discovery",
					  "Discovery Sport",
					  "Freelander",
					  "Range Rover",
					  "Range Rover Evoque",
					  "Range Rover Sport",
			};
			return test;
		  }

		  if (marka.indexOf("Lexus")==0) {
			  String[] test = {  "CT",
					  "ES",
					  "ES 200",
					  "ES 250",
					  "ES 300",
					  "ES 330",
					  "ES 350",
					  "GS",
					  "GS 200",
					  "GS 250",
					  "GS 300",
					  "GS 350",
					  "GS 400",
					  "GS 430",
					  "GS 450",
					  "GS 460",
					  "GS F",
					  "GX",
					  "HS",
					  "IS",
					  "IS 200",
					  "IS 220",
					  "IS 250",
					  "IS 300",
					  "IS 350",
					  "IS-C",
					  "IS-F",
					  "LF",
					  "LS",
					  "LS 400",
					  "LS 430",
					  "LS 460",
					  "LS 600",
					  "LX",
					  "LX 450",
					  "LX 470",
					  "LX 570",
					  "NX",
					  "NX 200",
					  "NX 300",
					  "RC",
					  "RH",
					  "RX",
					  "RX 200",
					  "RX 270",
					  "RX 300",
					  "RX 330",
					  "RX 350",
					  "RX 400",
					  "RX 450",
					  "SC",
					  "SC 300",
					  "SC 400",
					  "SC 430",
			};
			return test;
		  }
		  if (marka.indexOf("Lifan")==0) {
			  String[] test = {  "320",
					  "520",
					  "530",
					  "620",
					  "Breez",
					  "Solano",
					  "X50",
					  "X60",
			};
			return test;
		  }
		  if (marka.indexOf("Lincoln")==0) {
			  String[] test = {  "Aviator",
					  "Blackwood",
					  "Cartier",
					  "Continental",
					  "Excalibur",
					  "LS",
					  "Mark",
					  "Mercury",
					  "MKC",
					  "MKS",
					  "MKT",
					  "MKX",
					  "MKZ",
					  "Navigator",
					  "Town Car",
					  "Zephyr",
			};
			return test;
		  }
		  if (marka.indexOf("Maserati")==0) {
			  String[] test = {  "222",
					  "228",
					  "3200",
					  "420/430",
					  "Barchetta Stradale",
					  "Biturbo",
					  "Bora",
					  "Chubasco",
					  "Coupe",
					  "Ghibli",
					  "GranCabrio",
					  "GranSport",
					  "GranTurismo",
					  "Indy",
					  "Karif",
					  "Khamsin",
					  "Kyalami",
					  "Levante",
					  "Mc12",
					  "Merak",
					  "Mexico",
					  "Quattroporte",
					  "Royale",
					  "Shamal",
					  "Spyder",
			};
			return test;
		  }
		  // Short numeric models filter by their start: typing "3" offers "3", "3 MPS" and "323",
		  // but not "CX-3", which has no space before the 3.
		  if (marka.indexOf("Mazda")==0) {
			  String[] test = {  "121",
					  "2",
					  "3",
					  "3 MPS",
					  "323",
					  "5",
					  "6",
					  "6 MPS",
					  "626",
					  "929",
					  "Atenza",
					  "Az-offroad",
					  "Az-wagon",
					  "B-series",
					  "Bongo",
					  "BT-50",
					  "Business",
					  "Capella",
					  "Carol",
					  "Clef",
					  "Cosmo",
					  "Cronos",
					  "CX-3",
					  "CX-5",
					  "CX-7",
					  "CX-9",
					  "Demio",
					  "E-series груз.",
					  "E-series пасс.",
					  "Eunos",
					  "Eunos 500",
					  "Eunos Cargo",
					  "Eunos Cosmo",
					  "Eunos Presso",
					  "Familia",
					  "Lantis",
					  "Luce",
					  "Millenia",
					  "MPV",
					  "MS-6",
					  "MS-8",
					  "MS-9",
					  "MX-3",
					  "MX-5",
					  "MX-6",
					  "Persona",
					  "Premacy",
					  "Proceed",
					  "Protege",
					  "RX-7",
					  "RX-8",
					  "Sentia",
					  "Tribute",
					  "Xedos",
					  "Xedos 6",
					  "Xedos 9",
			};
			return test;
		  }
		  // Mercedes-Benz has the largest list; typing "sprinter" alone offers all the Sprinter
		  // variants, and "amg" offers only the entries where AMG is a separate word.
		  if (marka.indexOf("Mercedes-Benz")==0) {
			  String[] test = {  "10/20 HP Posen",
					  "1628",
					  "170",
					  "190",
					  "200",
					  "206 пасс.",
					  "208 пасс.",
					  "210",
					  "210 пасс.",
					  "220",
					  "230",
					  "240",
					  "250",
					  "260",
					  "280",
					  "290",
					  "300",
					  "310 пасс.",
					  "320",
					  "400",
					  "420",
					  "450",
					  "500",
					  "560",
					  "600",
					  "A 140",
					  "A 150",
					  "A 160",
					  "A 170",
					  "A 180",
					  "A 190",
					  "A 200",
					  "A 210",
					  "A 220",
					  "A 250",
					  "A-Class",
					  "A45 AMG",
					  "AMG",
					  "B 150",
					  "B 160",
					  "B 170",
					  "B 180",
					  "B 200",
					  "B 220",
					  "B-Class",
					  "B-Class Electric Drive",
					  "C-Class",
					  "Citan",
					  "CL 160",
					  "CL 180",
					  "CL 200",
					  "CL 220",
					  "CL 230",
					  "CL 320",
					  "CL 420",
					  "CL 500",
					  "CL 55 AMG",
					  "CL 550",
					  "CL 600",
					  "CL 63 AMG",
					  "CL 65 AMG",
					  "CL-Class",
					  "CLA 180",
					  "CLA 200",
					  "CLA 220",
					  "CLA 250",
					  "CLA 45 AMG",
					  "CLA-Class",
					  "CLC 160",
					  "CLC 180",
					  "CLC 200",
					  "CLC 220",
					  "CLC 230",
					  "CLC 250",
					  "CLC 350",
					  "CLC-Class",
					  "CLK 200",
					  "CLK 220",
					  "CLK 230",
					  "CLK 240",
					  "CLK 270",
					  "CLK 280",
					  "CLK 320",
					  "CLK 350",
					  "CLK 430",
					  "CLK 500",
					  "CLK 55 AMG",
					  "CLK 63 AMG",
					  "CLK-Class",
					  "CLS 250",
					  "CLS 280",
					  "CLS 300",
					  "CLS 320",
					  "CLS 350",
					  "CLS 400",
					  "CLS 500",
					  "CLS 55 AMG",
					  "CLS 550",
					  "CLS 63 AMG",
					  "CLS-Class",
					  "E-Class",
					  "Electric Drive",
					  "G 230",
					  "G 240",
					  "G 250",
					  "G 270",
					  "G 280",
					  "G 290",
					  "G 300",
					  "G 320",
					  "G 350",
					  "G 400",
					  "G 500",
					  "G 55 AMG",
					  "G 63 AMG",
					  "G 65 AMG",
					  "G-Class",
					  "GL 320",
					  "GL 350",
					  "GL 400",
					  "GL 420",
					  "GL 450",
					  "GL 500",
					  "GL 55 AMG",
					  "GL 550",
					  "GL 63 AMG",
					  "GL-Class",
					  "GLA-Class",
					  "GLC-Class",
					  "GLE-Class",
					  "GLK 200",
					  "GLK 220",
					  "GLK 250",
					  "GLK 280",
					  "GLK 300",
					  "GLK 320",
					  "GLK 350",
					  "GLK-Class",
					  "GLS 350",
					  "GLS 400",
					  "GLS 450",
					  "GLS 500",
					  "GLS 63",
					  "GLS-Class",
					  "M-Class",
					  "Maybach",
					  "MB груз.",
					  "MB пасс.",
					  "ML 230",
					  "ML 250",
					  "ML 270",
					  "ML 280",
					  "ML 300",
					  "ML 320",
					  "ML 350",
					  "ML 400",
					  "ML 420",
					  "ML 430",
					  "ML 500",
					  "ML 55 AMG",
					  "ML 550",
					  "ML 63 AMG",
					  "ML-Class",
					  "N 1300",
					  "R 280",
					  "R 300",
					  "R 320",
					  "R 350",
					  "R 500",
					  "R 63 AMG",
					  "R-Class",
					  "S 140",
					  "S 220",
					  "S 250",
					  "S 260",
					  "S 280",
					  "S 300",
					  "S 320",
					  "S 350",
					  "S 400",
					  "S 420",
					  "S 430",
					  "S 450",
					  "S 500",
					  "S 55",
					  "S 550",
					  "S 600",
					  "S 63 AMG",
					  "S 65 AMG",
					  "S 67",
					  "S-Class",
					  "S-Guard",
					  "SL 280",
					  "SL 300",
					  "SL 320",
					  "SL 350",
					  "SL 380",
					  "SL 400",
					  "SL 420",
					  "SL 450",
					  "SL 500",
					  "SL 55 AMG",
					  "SL 560",
					  "SL 60 AMG",
					  "SL 600",
					  "SL 63 AMG",
					  "SL 65 AMG",
					  "SL 70 AMG",
					  "SL 73 AMG",
					  "SL-Class",
					  "SLC-Class",
					  "SLK 200",
					  "SLK 230",
					  "SLK 250",
					  "SLK 280",
					  "SLK 300",
					  "SLK 32 AMG",
					  "SLK 320",
					  "SLK 350",
					  "SLK 55 AMG",
					  "SLK-Class",
					  "SLR-Class",
					  "SLS-Class",
					  "Smart",
					  "Sprinter 208 груз.",
					  "Sprinter 208 пасс.",
					  "Sprinter 209 груз.",
					  "Sprinter 209 пасс.",
					  "Sprinter 210 груз.",
					  "Sprinter 210 пасс.",
					  "Sprinter 211 груз.",
					  "Sprinter 211 пасс.",
					  "Sprinter 212 груз.",
					  "Sprinter 212 пасс.",
					  "Sprinter 213 груз.",
					  "Sprinter 213 пасс.",
					  "Sprinter 216 груз.",
					  "Sprinter 216 пасс.",
					  "Sprinter 219 пасс.",
					  "Sprinter 308 груз.",
					  "Sprinter 308 пасс.",
					  "Sprinter 309 пасс.",
					  "Sprinter 310 груз.",
					  "Sprinter 310 пасс.",
					  "Sprinter 311 груз.",
					  "Sprinter 311 пасс.",
					  "Sprinter 312 груз.",
					  "Sprinter 312 пасс.",
					  "Sprinter 313 груз.",
					  "Sprinter 313 пасс.",
					  "Sprinter 315 груз.",
					  "Sprinter 315 пасс.",
					  "Sprinter 316 груз.",
					  "Sprinter 316 пасс.",
					  "Sprinter 318 груз.",
					  "Sprinter 318 пасс.",
					  "Sprinter 319 груз.",
					  "Sprinter 319 пасс.",
					  "Sprinter 324 груз.",
					  "Sprinter 324 пасс.",
					  "Sprinter 410 груз.",
					  "Sprinter 410 пасс.",
					  "Sprinter 412 груз.",
					  "Sprinter 412 пасс.",
					  "Sprinter 413 пасс.",
					  "Sprinter 415 пасс.",
					  "Sprinter 513 пасс.",
					  "Sprinter 515 груз.",
					  "Sprinter 515 пасс.",
					  "Sprinter 516 груз.",
					  "Sprinter 516 пасс.",
					  "Sprinter 518 груз.",
					  "Sprinter 518 пасс.",
					  "Sprinter груз.",
					  "Sprinter пасс.",
					  "V 200",
					  "V 220",
					  "V 230",
					  "V 250",
					  "V 280",
					  "V-Class",
					  "Vaneo",
					  "Viano",
					  "Viano груз.",
					  "Viano пасс.",
					  "Vito",
					  "Vito груз.",
					  "Vito пасс.",
			};
			return test;
		  }
		  if (marka.indexOf("MINI")==0) {
			  String[] test = {  "Cabrio",
					  "Clubman",
					  "Cooper",
					  "Cooper D",
					  "Cooper S",
					  "Countryman",
					  "Coupe",
					  "Mini",
					  "One",
					  "Paceman",
					  "Roadster",
					  "Rover",
			};
			return test;
		  }
		  if (marka.indexOf("Mitsubishi")==0) {
			  String[] test = {  "3000 GT",
					  "Airtrek",
					  "Aspire",
					  "ASX",
					  "Attrage",
					  "Axia ES",
					  "Carisma",
					  "Celeste",
					  "Challenger",
					  "Chariot",
					  "Colt",
					  "Cordia",
					  "Debonair",
					  "Delica",
					  "Diamante",
					  "Dingo",
					  "Dion",
					  "Eclipse",
					  "Eclipse USA",
					  "EK Wagon",
					  "Emeraude",
					  "Endeavor",
					  "Eterna",
					  "FTO",
					  "Galant",
					  "Galloper",
					  "Grandis",
					  "GTO",
					  "i-MiEV",
					  "Jeep",
					  "L 200",
					  "L 300 груз.",
					  "L 300 пасс.",
					  "L 400 груз.",
					  "L 400 пасс.",
					  "Lancer",
					  "Lancer Evolution",
					  "Lancer X",
					  "Lancer X Ralliart",
					  "Lancer X Sportback",
					  "Lanser Sportback",
					  "Legnum",
					  "Libero",
					  "Magna",
					  "Minica",
					  "Minicab",
					  "Mirage",
					  "Montero",
					  "Nativa",
					  "Outlander",
					  "Outlander PHEV",
					  "Outlander XL",
					  "Pajero",
					  "Pajero Pinin",
					  "Pajero Sport",
					  "Pajero Wagon",
					  "Pistachio",
					  "Prestij",
					  "Proton",
					  "Proudia",
					  "Raider",
					  "Ralli Art",
					  "RVR",
					  "Santamo",
					  "Sapporo",
					  "Shogun",
					  "Shogun Pinin",
					  "Shogun Sport",
					  "Sigma",
					  "Space Gear",
					  "Space Runner",
					  "Space Star",
					  "Space Wagon",
					  "Starion",
					  "Toppo",
					  "Town Box",
					  "Tredia",
					  "Virage",
			};
			return test;
		  }
		  if (marka.indexOf("Nissan")==0) {
			  String[] test = {  "100NS",
					  "100NX",
					  "120Y Sunny",
					  "140J Violet",
					  "140Y Sunny",
					  "160B Bluebird",
					  "160J Violet",
					  "180B Bluebird",
					  "200",
					  "200 SX",
					  "240K Skyline",
					  "280C",
					  "280ZX",
					  "300",
					  "300ZX",
					  "350Z",
					  "370Z",
					  "70",
					  "Almera",
					  "Almera Classic",
					  "Almera Tino",
					  "Altima",
					  "Armada",
					  "Arna",
					  "Auster",
					  "Avenir",
					  "Bassara",
					  "Bluebird",
					  "Caravan",
					  "Cedric",
					  "Cefiro",
					  "Cherry",
					  "Cima",
					  "Cube",
					  "Datsun",
					  "Datsun MI-DO",
					  "Datsun on-DO",
					  "e-NV200",
					  "Elgrand",
					  "Frontier",
					  "Fuga",
					  "Gazelle",
					  "Gloria",
					  "GT-R",
					  "Homy",
					  "Interstar",
					  "Juke",
					  "Juke Nismo",
					  "King Cab",
					  "Kubistar",
					  "L35",
					  "Langley",
					  "Largo",
					  "Laurel",
					  "Leaf",
					  "Leopard",
					  "Liberta Villa",
					  "Liberty",
					  "Maxima",
					  "Maxima QX",
					  "MCP1F2A25LU",
					  "Micra",
					  "Murano",
					  "Navara",
					  "Note",
					  "NP300",
					  "NV",
					  "Paladin",
					  "Pathfinder",
					  "Patrol",
					  "Patrol GR",
					  "Pickup",
					  "Pixo",
					  "Prairie",
					  "Presage",
					  "Presea",
					  "Primastar груз.",
					  "Primastar пасс.",
					  "Primera",
					  "Pulsar",
					  "Qashqai",
					  "Qashqai+2",
					  "Quest",
					  "QX",
					  "R-nessa",
					  "Rogue",
					  "Safari",
					  "Sentra",
					  "Serena груз.",
					  "Serena пасс.",
					  "Silvia",
					  "Sima",
					  "Skyline",
					  "Stagea",
					  "Stanza",
					  "Sunny",
					  "Teana",
					  "Terrano",
					  "Terrano II",
					  "TIIDA",
					  "Tino",
					  "Titan",
					  "Trade",
					  "Urvan",
					  "Vanette груз.",
					  "Vanette пасс.",
					  "Vehiculos",
					  "Versa",
					  "Wingroad",
					  "X-Terra",
					  "X-Trail",
					  };
			return test;
		  }
		  if (marka.indexOf("Opel")==0) {
			  String[] test = {  "Adam",
					  "Admiral",
					  "Agila",
					  "Ampera",
					  "Antara",
					  "Arena груз.",
					  "Arena пасс.",
					  "Ascona",
					  "Astra",
					  "Astra F",
					  "Astra G",
					  "Astra H",
					  "Astra H OPC",
					  "Astra J",
					  "Astra K",
					  "Calibra",
					  "Campo",
					  "Capitan",
					  "Cascada",
					  "Chevette",
					  "Combo груз.",
					  "Combo пасс.",
					  "Commodore",
					  "Corsa",
					  "Diamant",
					  "Diplomat",
					  "Frontera",
					  "GT",
					  "Insignia",
					  "Kadett",
					  "Kapitan",
					  "Komador",
					  "Manta",
					  "Meriva",
					  "Mokka",
					  "Monterey",
					  "Monza",
					  "Movano груз.",
					  "Movano пасс.",
					  "Olimpia",
					  "Omega",
					  "Orion",
					  "P4",
					  "Rekord",
					  "Saturn",
					  "Senator",
					  "Signum",
					  "Sintra",
					  "Speedster",
					  "Super 6",
					  "Tigra",
					  "Trabant",
					  "Vectra",
					  "Vectra A",
					  "Vectra B",
					  "Vectra C",
					  "Vivaro груз.",
					  "Vivaro пасс.",
					  "Zafira"
			  };
			return test;
		  }
		  if (marka.indexOf("Peugeot")==0) {
			  String[] test = {  "1007",
					  "104",
					  "106",
					  "107",
					  "107 Hatchback",
					  "107 Hatchback",
					  "108",
					  "117",
					  "2008",
					  "203",
					  "204",
					  "205",
					  "206",
					  "206 Hatchback",
					  "206 Hatchback",
					  "206 Sedan",
					  "206 SW",
					  "206 \u0421\u0421",
					  "207",
					  "207 CC",
					  "207 Hatchback",
					  "207 Hatchback",
					  "208",
					  "208 GTI",
					  "208 Hatchback",
					  "3008",
					  "301",
					  "304",
					  "305",
					  "306",
					  "306 Sedan",
					  "307",
					  "307 CC",
					  "308",
					  "308 CC",
					  "308 Hatchback",
					  "308 Hatchback",
					  "308 Sportium",
					  "308 SW",
					  "309",
					  "4007",
					  "4008",
					  "403",
					  "404",
					  "405",
					  "406",
					  "407",
					  "407 Coupe",
					  "407 Sedan",
					  "407 SW",
					  "408",
					  "5008",
					  "504",
					  "505",
					  "508",
					  "508 RXH",
					  "604",
					  "605",
					  "607",
					  "806",
					  "807",
					  "BB1",
					  "Bipper груз.",
					  "Bipper пасс.",
					  "Boxer",
					  "Boxer груз.",
					  "Boxer пасс.",
					  "Expert груз.",
					  "Expert пасс.",
					  "G 5",
					  "iOn",
					  "Karsan",
					  "P4",
					  "Pars",
					  "Partner груз.",
					  "Partner пасс.",
					  "Ranch",
					  "RCZ",
					  "Scenic",
					  "Traveller"
			  };
			return test;
		  }
		  if (marka.indexOf("Porsche")==0) {
			  String[] test = {  "356",
					  "550",
					  "911",
					  "918 Spyder",
					  "924",
					  "928",
					  "944",
					  "959",
					  "964",
					  "968",
					  "996",
					  "997",
					  "Boxster",
					  "Cayenne",
					  "Cayman",
					  "Macan",
					  "Panamera"
			  };
			return test;
		  }
		  if (marka.indexOf("Renault")==0) {
			  String[] test = {  "11",
					  "12",
					  "14",
					  "15",
					  "16",
					  "17",
					  "18",
					  "19",
					  "20",
					  "21",
					  "25",
					  "30",
					  "4",
					  "5",
					  "6",
					  "8",
					  "9",
					  "A610",
					  "Alliance",
					  "Avantime",
					  "Captur",
					  "Chamade",
					  "Clio",
					  "Dokker VAN",
					  "Dokker пасс.",
					  "Duster",
					  "Espace",
					  "Estafette",
					  "Express",
					  "Florida",
					  "Fluence ",
					  "Fluence Z.E",
					  "Fuego",
					  "Grand Espace",
					  "Grand Modus",
					  "Grand Scenic",
					  "GTA",
					  "Kadjar",
					  "Kangoo груз.",
					  "Kangoo пасс.",
					  "Koleos",
					  "Laguna",
					  "Latitude",
					  "Lodgy",
					  "Logan",
					  "Master груз.",
					  "Master пасс.",
					  "Megane",
					  "Megane RS",
					  "Modus",
					  "Nevada",
					  "Rapid",
					  "Rodeo",
					  "Safrane",
					  "Samsung SM5",
					  "Sandero",
					  "Sandero StepWay",
					  "Scenic",
					  "Scenic Conquest",
					  "Sport Spider",
					  "Supernova",
					  "Symbol",
					  "Talisman",
					  "Thalia",
					  "Trafic груз.",
					  "Trafic пасс.",
					  "Twingo",
					  "Twizy",
					  "Vel Satis",
					  "Wind",
					  "Zoe"
			  };
			return test;
		  }
		  if (marka.indexOf("Rolls-Royce")==0) {
			  String[] test = {  "Carmargue",
					  "Corniche",
					  "Dawn",
					  "Drophead",
					  "Flying Spur",
					  "Ghost",
					  "Limousine",
					  "Park Ward",
					  "Phantom",
					  "Phantom V",
					  "Phantom VI",
					  "Phantom VII",
					  "Silver Cloud",
					  "Silver Dawn",
					  "Silver Seraph",
					  "Silver Shadow",
					  "Silver Spirit",
					  "Silver Spur",
					  "Silver Wraith",
					  "Wraith"
			  };
			return test;
		  }
		  if (marka.indexOf("Seat")==0) {
			  String[] test = {  "124",
					  "127",
					  "131",
					  "132L",
					  "133",
					  "Alhambra",
					  "Altea",
					  "Altea XL",
					  "Arosa",
					  "\u0410teca",
					  "Cordoba",
					  "Cupra",
					  "Exeo",
					  "Freetrack",
					  "Fura",
					  "Ibiza",
					  "Inca",
					  "Leon",
					  "Leon X-Perience",
					  "Malaga",
					  "Marbella",
					  "Mii",
					  "Ronda",
					  "Terra",
					  "Toledo",
			  };
			return test;
		  }
		  if (marka.indexOf("Skoda")==0) {
			  String[] test = {  "100",
					  "1000 MB",
					  "105",
					  "110",
					  "120",
					  "1201",
					  "1202",
					  "130",
					  "440",
					  "Ambiente",
					  "Citigo",
					  "Estelle",
					  "Fabia",
					  "Fabia Combi",
					  "Favorit",
					  "Felicia",
					  "Forman",
					  "Kodiaq",
					  "Liaz",
					  "Octavia",
					  "Octavia A5",
					  "Octavia A5 Combi",
					  "Octavia A7",
					  "Octavia A7 Combi",
					  "Octavia Combi",
					  "Octavia Combi NEW",
					  "Octavia Elegance",
					  "Octavia NEW",
					  "Octavia RS",
					  "Octavia Scout",
					  "Octavia Tour",
					  "Octavia Tour Combi",
					  "Pickup",
					  "Popular",
					  "Praktik",
					  "Rapid",
					  "Roomster",
					  "S 100",
					  "S 110",
					  "Scout",
					  "Spaceback",
					  "Superb",
					  "SuperB New",
					  "Super\u0412 Combi",
					  "Taz",
					  "Yeti",
			  };
			return test;
		  }
		  if (marka.indexOf("Smart")==0) {
			  String[] test = {  "Cabrio",
					  "City",
					  "Crossblade",
					  "Forfour",
					  "Fortwo",
					  "Fortwo ED",
					  "Kitas",
					  "MCC",
					  "Pulse",
					  "Roadster",

			  };
			return test;
		  }
		  if (marka.indexOf("SsangYong")==0) {
			  String[] test = {  "Actyon",
					  "Actyon Sports",
					  "Chairman",
					  "Family",
					  "Istana",
					  "Kallista",
					  "Korando",
					  "Kyron",
					  "KYRON DELUXE",
					  "Musso",
					  "Rexton",
					  "Rexton II",
					  "Rexton W",
					  "Rodius",
					  "SCEO",
					  "Tivoli",

			  };
			return test;
		  }
		  if (marka.indexOf("Subaru")==0) {
			  String[] test = {  "1600",
					  "1800",
					  "Alcyone",
					  "Baja",
					  "Bistro",
					  "BRZ",
					  "Crosstrek",
					  "Domingo",
					  "Forester",
					  "Impreza",
					  "Impreza  WRX STI",
					  "Impreza Hatchback",
					  "Impreza Sedan",
					  "Impreza WRX Sedan",
					  "Impreza XV",
					  "Justy",
					  "Legacy",
					  "Legacy NEW",
					  "Legacy Outback",
					  "Legacy Wagon",
					  "Leone",
					  "Levorg",
					  "Libero",
					  "Mini Jumbo",
					  "Outback",
					  "Pleo",
					  "Rex",
					  "Sambar",
					  "SVX",
					  "Traviq",
					  "Trezia",
					  "Tribeca",
					  "Vivio",
					  "WRX",
					  "WRX STI Hatchback",
					  "WRX STI Sedan",
					  "XT",
					  "XV",
			  };
			return test;
		  }
		  if (marka.indexOf("Suzuki")==0) {
			  String[] test = {  "Aerio",
					  "Alto",
					  "Baleno",
					  "Cappuccino",
					  "Carry",
					  "Celerio",
					  "Cervo",
					  "Cultus",
					  "Dingo",
					  "Esteem",
					  "Every Landy",
					  "Forenza",
					  "Fronte",
					  "Geo Tracker",
					  "Grand Vitara",
					  "Ignis",
					  "Ignis II",
					  "Jimny",
					  "KEI",
					  "Kizashi",
					  "Liana",
					  "LJ 80",
					  "MR Wagon",
					  "Reno",
					  "SA310 Swift",
					  "Samurai",
					  "SC100",
					  "Splash",
					  "Super Carry Bus",
					  "Swift",
					  "SX4",
					  "UE",
					  "Vitara",
					  "Wagon R",
					  "X90",
					  "XL7",
			  };
			return test;
		  }
		  // Word-start matching lets "cruiser" find every Land Cruiser entry as well as "FJ
		  // Cruiser", "Space Cruiser" and "Urban Cruiser".
		  if (marka.indexOf("Toyota")==0) {
			  String[] test = {  "1000",
					  "4Runner",
					  "7FBMF16",
					  "Allex",
					  "Allion",
					  "Alphard",
					  "Altezza",
					  "Aristo",
					  "Aurion",
					  "Auris",
					  "Avalon",
					  "Avanza",
					  "Avensis",
					  "Avensis Verso",
					  "Aygo",
					  "Brevis",
					  "C-HR",
					  "Caldina",
					  "Camry",
					  "Carib",
					  "Carina",
					  "Carina E",
					  "Cavalier",
					  "Celica",
					  "Celsior",
					  "Century",
					  "Chaser",
					  "Corolla",
					  "Corolla Levin",
					  "Corolla Verso",
					  "Corona",
					  "Corsa",
					  "Cressida",
					  "Cresta",
					  "Crown",
					  "Curren",
					  "Cynos",
					  "Echo",
					  "Estima",
					  "F",
					  "FJ Cruiser",
					  "Fortuner",
					  "Funcargo",
					  "Gaia",
					  "GT 86",
					  "Harrier",
					  "Hiace груз.",
					  "Hiace пасс.",
					  "Highlander",
					  "Hilux",
					  "Hino",
					  "Inova",
					  "Ipsum",
					  "IQ",
					  "Isis",
					  "Land Cruiser",
					  "Land Cruiser 100",
					  "Land Cruiser 105",
					  "Land Cruiser 200",
					  "Land Cruiser 40",
					  "Land Cruiser 60",
					  "Land Cruiser 70",
					  "Land Cruiser 71",
					  "Land Cruiser 73",
					  "Land Cruiser 76",
					  "Land Cruiser 78",
					  "Land Cruiser 79",
					  "Land Cruiser 80",
					  "Land Cruiser 90",
					  "Land Cruiser Prado",
					  "Lite Ace",
					  "Mark",
					  "Mark II",
					  "Master",
					  "Matrix",
					  "Mirai",
					  "MR2",
					  "Nadia",
					  "Opa",
					  "Paseo",
					  "Picnic",
					  "Previa",
					  "Prius",
					  "Prius C",
					  "Proace",
					  "Progres",
					  "Raum",
					  "Rav 4",
					  "Regular Cab",
					  "Scion",
					  "Sequoia",
					  "Sera",
					  "Sienna",
					  "Soarer ",
					  "Solara",
					  "Space Cruiser",
					  "Sprinter",
					  "Sprinter Trueno",
					  "Starlet",
					  "Supra",
					  "Tacoma",
					  "Tercel",
					  "Town Ace",
					  "Tundra",
					  "Urban Cruiser",
					  "Venza",
					  "Verossa",
					  "Verso ",
					  "Verso-S",
					  "Vista",
					  "Voxy",
					  "Will Vs",
					  "Windom",
					  "XA",
					  "Yaris",
					  "Yaris Verso",
					  "Zelas",
			  };
			return test;
		  }
		  // Some names, such as "T4", "T5" and "T6", appear several times and show up as repeated
		  // rows in the drop-down.
		  if (marka.indexOf("Volkswagen")==0) {
			  String[] test = {  "Amarok",
					  "Beetle",
					  "Bora",
					  "Caddy",
					  "Caddy груз.",
					  "Caddy пасс.",
					  "Caravelle",
					  "Corrado",
					  "Crafter груз.",
					  "Crafter пасс.",
					  "Cross",
					  "Cross Golf",
					  "Cross Polo",
					  "Cross Touran",
					  "Derby",
					  "e-Golf",
					  "Eos",
					  "Fontana",
					  "Fox",
					  "Garbus",
					  "Golf",
					  "Golf GTI",
					  "Golf I",
					  "Golf II",
					  "Golf III",
					  "Golf IV",
					  "Golf Plus",
					  "Golf R",
					  "Golf Sportsvan",
					  "Golf V",
					  "Golf Variant",
					  "Golf VI",
					  "Golf VII",
					  "Jetta",
					  "K70",
					  "Kafer",
					  "LT",
					  "LT груз.",
					  "LT пасс.",
					  "Lupo",
					  "Multivan",
					  "New Beetle",
					  "Passat",
					  "Passat Alltrack",
					  "Passat B1",
					  "Passat B2",
					  "Passat B3",
					  "Passat B4",
					  "Passat B5",
					  "Passat B6",
					  "Passat B7",
					  "Passat B8",
					  "Passat CC",
					  "Phaeton",
					  "Pointer",
					  "Polo",
					  "Rabbit",
					  "Santana",
					  "Scirocco",
					  "Sharan",
					  "Syncro",
					  "T1",
					  "T2",
					  "T3",
					  "T4",
					  "T4",
					  "T4",
					  "T5",
					  "T5",
					  "T5",
					  "T6",
					  "T6",
					  "T6",
					  "Taro",
					  "Tiguan",
					  "Touareg",
					  "Touran",
					  "Up",
					  "Vento",
					  "Westfalia",
			  };
			return test;
		  }
		  if (marka.indexOf("Volvo")==0) {
			  String[] test = {  "140",
					  "142",
					  "144",
					  "145",
					  "164",
					  "1800",
					  "240",
					  "242",
					  "244",
					  "245",
					  "260",
					  "264",
					  "265",
					  "340",
					  "343",
					  "344",
					  "345",
					  "360",
					  "440",
					  "460",
					  "480",
					  "610",
					  "66",
					  "670",
					  "740",
					  "744",
					  "760",
					  "780",
					  "850",
					  "940",
					  "960",
					  "C30",
					  "C70",
					  "FS",
					  "FS 10",
					  "GX",
					  "S40",
					  "S60",
					  "S70",
					  "S80",
					  "S90",
					  "V40",
					  "V50",
					  "V60",
					  "V70",
					  "V90",
					  "VHD",
					  "XC60",
					  "XC70",
					  "XC90",
			  };
			return test;
		  }
		  // Matching compares exact characters, so a make typed with look-alike Latin letters does
		  // not match this Cyrillic name and gets null.
		  if (marka.indexOf("ВАЗ")==0) {
			  String[] test = {  "1111 Ока",
					  "1117",
					  "1118",
					  "1119",
					  "2101",
					  "2102",
					  "2103",
					  "2104",
					  "2105",
					  "2106",
					  "2107",
					  "2108",
					  "21081",
					  "2109",
					  "2109",
					  "21093",
					  "21099",
					  "2110",
					  "21106",
					  "2111",
					  "2112",
					  "21123",
					  "2113",
					  "2114",
					  "2115",
					  "2116",
					  "2119",
					  "2120 Надежда",
					  "2121",
					  "2123",
					  "2129",
					  "2131",
					  "2170",
					  "2171",
					  "2172",
					  "2173",
					  "2190 Гранта",
					  "2192",
					  "2194",
					  "2302",
					  "2329",
					  "Lada XRAY",
					  "Vesta",
					  "Жигули",
					  "Калина",
					  "Калина Кросс",
					  "Лада 110",
					  "Ларгус",
					  "Нива",
					  "Приора",
					  "Самара",
					  "Шевроле-Нива",
			  };
			return test;
		  }
		  if (marka.indexOf("ЗАЗ")==0) {
			  String[] test = {  "1102 Таврия",
					  "1103 Славута",
					  "1104",
					  "1105 Дана",
					  "11055",
					  "110557",
					  "1106",
					  "1107",
					  "1109",
					  "965",
					  "966",
					  "968",
					  "969",
					  "A075",
					  "Chance",
					  "Forza",
					  "Lanos",
					  "Sens",
					  "Vida",
					  "Таврия-Нова"
			  };
			return test;
		  }
		  if (marka.indexOf("ГАЗ")==0) {
			  String[] test = {  "12",
					  "13",
					  "14",
					  "1506",
					  "20",
					  "21",
					  "22",
					  "2217 Соболь",
					  "23",
					  "2308",
					  "23213",
					  "23312",
					  "24",
					  "2401",
					  "2402",
					  "2403",
					  "2404",
					  "2410",
					  "2411",
					  "2412",
					  "2413",
					  "2417",
					  "2476",
					  "2705 Газель",
					  "2747",
					  "2752 Соболь",
					  "31010",
					  "3102",
					  "31022",
					  "310221",
					  "31029",
					  "3104",
					  "3105",
					  "3106",
					  "3109",
					  "3110",
					  "31104",
					  "31105",
					  "3111",
					  "3115",
					  "3212",
					  "3221 Газель",
					  "32212",
					  "32213",
					  "32705",
					  "3274",
					  "3302 Газель",
					  "33021 Газель",
					  "33023 Газель",
					  "3310 Валдай",
					  "33104",
					  "3321",
					  "5204",
					  "5205",
					  "64",
					  "67",
					  "69",
					  "M21",
					  "Maxus",
					  "Siber",
					  "\u0412\u0421-18",
					  "\u041c 1",
					  "\u041c 20",
					  "\u041c 21",
					  "\u041c 22",
					  "\u041c 72",
					  "РУТА",
					  "САЗ 3507",
					  "Соболь",
					  "Тигр"
			  };
			return test;
		  }
		  if (marka.indexOf("УАЗ")==0) {
			  String[] test = {  "1400",
					  "2107",
					  "2206",
					  "2206 груз.",
					  "2206 пасс.",
					  "2315",
					  "3151",
					  "31512",
					  "3151201",
					  "31513",
					  "31514",
					  "31519",
					  "315195",
					  "3152",
					  "3153",
					  "3159",
					  "3160/3162",
					  "3162",
					  "3163",
					  "3301",
					  "3303",
					  "331512",
					  "33741",
					  "36221",
					  "3741",
					  "3902",
					  "3909",
					  "39094",
					  "39095",
					  "39099",
					  "3962",
					  "39621",
					  "39625",
					  "450",
					  "451",
					  "451\u0414",
					  "452 \u0414",
					  "452 пасс.",
					  "452\u041f",
					  "469",
					  "469\u0411",
					  "Cargo",
					  "Hunter",
					  "Pickup",
					  "военный",
					  "ГАЗ 69",
					  "ЛЭК 45277",
					  "Патриот"
			  };
			return test;
		  }



		// Reached when no check matched; create_model_list turns this null into a single empty
		// entry.
		return null;
	  }

}
