/*
 * Shows a list of prepayment names passed in by the caller and lets the user request one of them
 * through the server command channel. onCreate picks a theme from the shared settings in Main,
 * styles the views for day or night mode, splits the "predoplata_list" extra on "~" into the list,
 * and wires item taps. A tap stores the chosen name in the static predoplata_name and opens
 * predoplata_query, whose Yes button sends that name with Main.send_cmd and closes the screen. The
 * static active flag tells other code whether the screen is currently started.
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
import android.view.Menu;
import android.view.MenuItem;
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

public class predoplata extends Activity {

	/**
	 * Set true in onStart and onResume and false in onStop, so it reflects visibility rather than
	 * whether the activity object still exists.
	 */
	public static boolean active = false;

	@Override
	public void onStart()
	{
		super.onStart();
		active = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		active = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		active = true;
	}

	/**
	 * The view references are static, so each onCreate overwrites them with the newest instance's
	 * views.
	 */
	public static RelativeLayout predoplata_Form;
	public static Button predoplata_title;
	public static Button b_predoplata_back;
	public static Button b_predoplata_log;

	public static ListView l_predoplata;
	public static ArrayAdapter<String> predoplata_adapter;
	/**
	 * Raw Vector holding the parsed item texts; the adapter is built over this same object, so its
	 * order is the row order.
	 */
	public static Vector predoplata_list;
	/**
	 * Written by the item tap and read later by the Yes handler in predoplata_query, so it carries
	 * the selection across the dialog.
	 */
	public static String predoplata_name = "";


	public static Handler main_handler;
	public static Message main_message;



	/**
	 * Maps Main.font_size 1 to 18 onto a theme style, bold or regular by Main.font_bold; any other
	 * size sets nothing and the activity keeps its default theme. It must run before
	 * setContentView so the inflated views use the chosen style.
	 */
	public void load_theme()
	{
		if (Main.font_size == 1) { setTheme(Main.font_bold?R.style.AppTheme1Bold:R.style.AppTheme1); }
		if (Main.font_size == 2) { setTheme(Main.font_bold?R.style.AppThemeBold:R.style.AppTheme); }
		if (Main.font_size == 3) { setTheme(Main.font_bold?R.style.AppTheme3Bold:R.style.AppTheme3); }
		if (Main.font_size == 4) { setTheme(Main.font_bold?R.style.AppTheme4Bold:R.style.AppTheme4); }
		if (Main.font_size == 5) { setTheme(Main.font_bold?R.style.AppTheme5Bold:R.style.AppTheme5); }
		if (Main.font_size == 6) { setTheme(Main.font_bold?R.style.AppTheme6Bold:R.style.AppTheme6); }
		if (Main.font_size == 7) { setTheme(Main.font_bold?R.style.AppTheme7Bold:R.style.AppTheme7); }
		if (Main.font_size == 8) { setTheme(Main.font_bold?R.style.AppTheme8Bold:R.style.AppTheme8); }
		if (Main.font_size == 9) { setTheme(Main.font_bold?R.style.AppTheme9Bold:R.style.AppTheme9); }
		if (Main.font_size == 10) { setTheme(Main.font_bold?R.style.AppTheme10Bold:R.style.AppTheme10); }
		if (Main.font_size == 11) { setTheme(Main.font_bold?R.style.AppTheme11Bold:R.style.AppTheme11); }
		if (Main.font_size == 12) { setTheme(Main.font_bold?R.style.AppTheme12Bold:R.style.AppTheme12); }
		if (Main.font_size == 13) { setTheme(Main.font_bold?R.style.AppTheme13Bold:R.style.AppTheme13); }
		if (Main.font_size == 14) { setTheme(Main.font_bold?R.style.AppTheme14Bold:R.style.AppTheme14); }
		if (Main.font_size == 15) { setTheme(Main.font_bold?R.style.AppTheme15Bold:R.style.AppTheme15); }
		if (Main.font_size == 16) { setTheme(Main.font_bold?R.style.AppTheme16Bold:R.style.AppTheme16); }
		if (Main.font_size == 17) { setTheme(Main.font_bold?R.style.AppTheme17Bold:R.style.AppTheme17); }
		if (Main.font_size == 18) { setTheme(Main.font_bold?R.style.AppTheme18Bold:R.style.AppTheme18); }
	}




	/**
	 * Builds and shows a Yes/No confirmation for the name currently in predoplata_name. Labels
	 * come from Main.my_lang, 0 for Russian and 1 for Ukrainian; any other value leaves the
	 * message and both labels empty.
	 */
	public void predoplata_query()
	{
		String c_title="";
		String b_yes="";
		String b_no="";

		// The message text is coloured black on the light day dialog and white on the dark one so
		// it stays readable.
		String theme_color_now = "white";
		if (Main.Theme_Day) theme_color_now = "black";

		// Русский
		if (Main.my_lang == 0)
		{
			c_title = "<font color="+theme_color_now+"><br><br>Вы уверены?<br><br></font>";
			b_yes = "Да";
			b_no = "Нет";
		}
		// Украинский
		if (Main.my_lang == 1)
		{
			c_title = "<font color="+theme_color_now+"><br><br>Ви впевнені\n?<br><br></font>";
			b_yes = "Так";
			b_no = "Ні";
		}

		AlertDialog alertDialog;
		if (Main.Theme_Day)alertDialog = new AlertDialog.Builder(predoplata.this, AlertDialog.THEME_HOLO_LIGHT).create();
		else alertDialog = new AlertDialog.Builder(predoplata.this, AlertDialog.THEME_HOLO_DARK).create();

		// Any exception from dropping the title bar is swallowed so the dialog still opens.
		try
		{
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch(Exception e) {}

		alertDialog.setMessage(Html.fromHtml(c_title));

		// Yes goes in the BUTTON2 slot and No in the BUTTON1 slot; the text-size step below
		// addresses both by those slots. For a selected item X, Yes sends "set_predoplata_buy|X"
		// and shows the sent notice in the current language.
		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// Отправка запроса на платеж
				Main.send_cmd("set_predoplata_buy|"+predoplata_name);

				// Русский
				if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
				// Украинский
				if (Main.my_lang == 1) Main.show_message("Запит відправлено");

				// The dialog is dismissed before finish() so it does not outlive the activity that
				// owns it.
				dialog.cancel();

				// Закрытие списка
				finish();
			}
		});

		alertDialog.setButton(b_no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		// Shown before the message view and buttons are styled, because the dialog's views are
		// looked up only after show() creates them.
		alertDialog.show();
		// Touches outside the dialog do not dismiss it, so the user answers with a button or Back.
		alertDialog.setCanceledOnTouchOutside(false);

		// If a view is missing the lookup fails and the exception is ignored, leaving default text
		// sizes.
		try
		{
			TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextSize(24.0F);
			alertDialog.getButton(DialogInterface.BUTTON1).setTextSize(22.0F);
			alertDialog.getButton(DialogInterface.BUTTON2).setTextSize(22.0F);
		}
		catch(Exception e)	{ }
	}



	/**
	 * Theme must be set before setContentView, and the views must be found before they are styled
	 * and before the adapter is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		load_theme();

		setContentView(R.layout.activity_predoplata);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try
		{
			// Main.screen_type 0 follows the sensor, 1 forces landscape, 2 portrait; other values
			// leave the orientation unchanged.
			if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(Exception e) { }



		predoplata_Form = (RelativeLayout) findViewById(R.id.predoplata_Form);
		// l_predoplata
		l_predoplata = (ListView) findViewById(R.id.l_predoplata);
		// predoplata_title
		predoplata_title = (Button) findViewById(R.id.predoplata_title);
		// b_predoplata_back
		b_predoplata_back = (Button) findViewById(R.id.b_predoplata_back);
		// b_predoplata_log
		b_predoplata_log = (Button) findViewById(R.id.b_predoplata_log);

		// Day mode uses the _day header and icon drawables and the divider rgb(50,50,50); night
		// mode uses the plain drawables and rgb(78,78,78).
		if (Main.Theme_Day)
		{
			predoplata_Form.setBackgroundColor(Main.theme_fon_color_day);
			// title
			predoplata_title.setBackgroundResource(R.drawable.title_header_day);
			predoplata_title.setTextColor(Main.theme_text_color_day);
			b_predoplata_back.setBackgroundResource(R.drawable.title_header_day);
			b_predoplata_back.setTextColor(Main.theme_text_color_day);
			b_predoplata_log.setBackgroundResource(R.drawable.title_header_day);
			b_predoplata_log.setTextColor(Main.theme_text_color_day);

			// Линия как разделитель в ListView
			ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
			l_predoplata.setDivider(sage);
			l_predoplata.setDividerHeight(1);

			// Картинка у кнопок
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
			b_predoplata_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
			Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day);
			b_predoplata_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
		}
		else
		{
			predoplata_Form.setBackgroundColor(Main.theme_fon_color_night);
			// title
			predoplata_title.setBackgroundResource(R.drawable.title_header);
			predoplata_title.setTextColor(Main.theme_text_color_night);
			b_predoplata_back.setBackgroundResource(R.drawable.title_header);
			b_predoplata_back.setTextColor(Main.theme_text_color_night);
			b_predoplata_log.setBackgroundResource(R.drawable.title_header);
			b_predoplata_log.setTextColor(Main.theme_text_color_night);

			// Линия как разделитель в ListView
			ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
			l_predoplata.setDivider(sage);
			l_predoplata.setDividerHeight(1);

			// Картинка у кнопок
			Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
			b_predoplata_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
			Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log);
			b_predoplata_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
		}


		// Загрузка списка
		try
		{
			// Parsing example: "A~~B~" splits into "A", "", "B" because split drops trailing empty
			// strings, and the empty middle item is skipped, giving two rows A and B. If the
			// string is null the list is already reset to empty when split throws.
			String list = getIntent().getExtras().getString("predoplata_list");
			// Очистка списка
			predoplata_list = new Vector();
			predoplata_list.clear();
			// Разбиение списка по "~"
			String[] s_list = list.split("\\~");
			int pr_len = list.split("\\~").length;
			for (int i = 0 ;i < pr_len; i++)
			{
				String item = s_list[i];
				if (item.length() != 0)
				{
					predoplata_list.add(item);
				}
			}
		}
		catch(Exception e) {
			// If the intent has no extras the exception comes before the reset, so the static list
			// keeps whatever an earlier opening left in it, or becomes a new empty Vector if there
			// is none.
			if (predoplata_list == null) predoplata_list = new Vector();
		}

		// Русский
		if (Main.my_lang == 0) predoplata_title.setText("Предоплаты");
		// Украинский
		if (Main.my_lang == 1) predoplata_title.setText("Передоплати");


		// Список
		predoplata_adapter = new ArrayAdapter<String>(this, Main.theme_list_color_now, predoplata_list);

		// Rows use the layout id in Main.theme_list_color_now and are backed by predoplata_list,
		// so items appear in parse order.
		l_predoplata.setAdapter(predoplata_adapter);

		// По щелчку
		l_predoplata.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id)
			{
				// Guards against the invalid position -1; for a real row its text becomes
				// predoplata_name before the dialog opens.
				if (position != -1) // Если выбран конкретный пункт
				{
					// Имя предоплаты
					predoplata_name = predoplata_adapter.getItem(position).toString();

					// Запрос на предоплату
					predoplata_query();
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.predoplata, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Кнопка Просмотр логов
	public void b_predoplata_log_click(View v)
	{
		// Only sends the log request and shows the sent notice; this method does nothing with any
		// reply and the screen stays open.
		Main.send_cmd("get_predoplata_log");

		// Русский
		if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
		// Украинский
		if (Main.my_lang == 1) Main.show_message("Запит відправлено");
	}

	// Кнопка Назад
	public void b_predoplata_back_click(View v)
	{
		// Закрытие списка
		finish();
	}



}
