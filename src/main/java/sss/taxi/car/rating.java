/*
 * Shows a ratings text passed in by the caller as HTML in a scrolling view, with a button that
 * asks the server for the rating log and a Back button. onCreate sets the theme, layout and
 * orientation from Main's settings, finds the views, sets the title, styles them for day or night
 * mode and fills the text from the "list" extra. It then installs a static Handler that other code
 * can post to; a message whose text contains "close" finishes the screen. The static active flag
 * is true while the screen is started.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class rating extends Activity {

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
	 * Set in onStart and onResume and cleared in onStop, so it tracks visibility, not whether the
	 * activity object exists.
	 */
	public static boolean active = false;


	/**
	 * Static view references are overwritten by each onCreate, so they point at the newest
	 * instance's views.
	 */
	public static RelativeLayout activity_rating;
	public static Button rating_title;
	public static TextView l_rating;
	public static Button b_ratings_back;
	public static Button b_ratings_log;




	public static String cmd;


	/**
	 * Reassigned on every onCreate, so a post through it reaches only the most recently created
	 * instance.
	 */
	public static Handler main_handler;
	public static Message main_message;


	// Загрузка дизайна
	public void load_theme()
	{
		// Выбор сайз
		if (Main.font_size == 1) { setTheme(Main.font_bold?R.style.AppTheme1Bold:R.style.AppTheme1); }
		// Sizes 1 to 18 each pick a bold or regular style by Main.font_bold; size 2 uses the base
		// AppTheme names, and any other size keeps the default theme.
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


	// Загрузка языка
	public void load_lang()
	{
		// Русский
		if (Main.my_lang == 0)
		{
			// Заголовок
			rating_title.setText("Рейтинги");
		}

		// Украинский
		if (Main.my_lang == 1)
		{
			// Заголовок
			rating_title.setText("Рейтинги");
		}
	}


	/**
	 * Order matters: load_theme precedes setContentView so inflated views use the style, and
	 * load_lang runs only after rating_title has been found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		load_theme();

		setContentView(R.layout.activity_rating);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Устанавливаем ориентацию
		try
		{
			// 0 follows the sensor, 1 forces landscape, 2 portrait; other values leave orientation
			// as is.
			if (Main.screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(Exception e) { }


		// activity_rating
		activity_rating = (RelativeLayout) findViewById(R.id.activity_rating);
		// rating_title
		rating_title = (Button) findViewById(R.id.rating_title);
		// l_rating
		l_rating = (TextView) findViewById(R.id.l_rating);
		// Lets the TextView scroll its own text, so a long ratings list can be read without an
		// enclosing scroll view.
		l_rating.setMovementMethod(new ScrollingMovementMethod());
		// b_ratings_back
		b_ratings_back = (Button) findViewById(R.id.b_ratings_back);
		// b_ratings_log
		b_ratings_log = (Button) findViewById(R.id.b_ratings_log);


		// A failure while setting the title is ignored so the screen still opens.
		try
		{
			// Загрузка языка
			load_lang();
		}
		catch(Exception e) { }

		// Day mode uses the _day header and icon drawables and day colours from Main; night mode
		// the plain drawables and night colours. A failure part way leaves the remaining views
		// unstyled.
		try
		{
			// Стили
			if (Main.Theme_Day)
			{
				activity_rating.setBackgroundColor(Main.theme_fon_color_day);
				rating_title.setBackgroundResource(R.drawable.title_header_day);
				rating_title.setTextColor(Main.theme_text_color_day);

				l_rating.setBackgroundColor(Main.theme_fon_color_day);
				l_rating.setTextColor(Main.theme_text_color_day);

				b_ratings_back.setBackgroundResource(R.drawable.title_header_day);
				b_ratings_back.setTextColor(Main.theme_text_color_day);

				b_ratings_log.setBackgroundResource(R.drawable.title_header_day);
				b_ratings_log.setTextColor(Main.theme_text_color_day);

				// Картинка у кнопок
				Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
				b_ratings_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

				Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day);
				b_ratings_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
			}
			else
			{
				activity_rating.setBackgroundColor(Main.theme_fon_color_night);
				rating_title.setBackgroundResource(R.drawable.title_header);
				rating_title.setTextColor(Main.theme_text_color_night);

				l_rating.setBackgroundColor(Main.theme_fon_color_night);
				l_rating.setTextColor(Main.theme_text_color_night);

				b_ratings_back.setBackgroundResource(R.drawable.title_header);
				b_ratings_back.setTextColor(Main.theme_text_color_night);

				b_ratings_log.setBackgroundResource(R.drawable.title_header);
				b_ratings_log.setTextColor(Main.theme_text_color_night);


				// Картинка у кнопок
				Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
				b_ratings_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

				Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log);
				b_ratings_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
			}
		}
		catch(Exception e) { }


		try
		{
			// The "list" extra is HTML rendered by Html.fromHtml; an empty string leaves the
			// layout's own text, and missing extras or a null string are absorbed by the catch.
			String ll = getIntent().getExtras().getString("list");
			if (ll.length() != 0)
			{
				l_rating.setText(Html.fromHtml(ll.toString()));
			}
		}
		catch(Exception e) { }


		// Глобальный хендлер
		main_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The message object's text is the command; any text containing "close", such as
				// "form_close", finishes the screen, and other text is ignored.
				String cmd = msg.obj.toString();

				try
				{
					if (cmd.length() != 0)
					{
						// Закрытие формы
						if (cmd.indexOf("close") != -1)
						{
							finish();
							return;
						}
					}
				}
				catch(Exception e) { }
			}

		};

	}


	/**
	 * Opens the message activity with the title and text as "msg_title" and "msg_text" extras; a
	 * failure to start it is ignored.
	 */
	public void show_msg(String title, String text)
	{
		try
		{
			// Вывод сообщения
			Intent myIntent;
			myIntent = new Intent(this, message.class);
			// Заголовок
			myIntent.putExtra("msg_title", title);
			// Текст
			myIntent.putExtra("msg_text", text);
			startActivity(myIntent);
		}
		catch(Exception e) { }
	}


	// Кнопка Назад
	public void b_ratings_back_click(View v)
	{
		// Closing only this activity returns to whatever screen started it.
		finish();
	}

	// Кнопка Лог рейтингов
	public void b_ratings_log_click(View v)
	{
		// Sends the fixed command "_get_rating_log_|13" and shows the sent notice in Russian or
		// Ukrainian; the screen stays open.
		Main.send_cmd("_get_rating_log_|13");

		// Русский
		if (Main.my_lang == 0) Main.show_message("Запрос отправлен");
		// Украинский
		if (Main.my_lang == 1) Main.show_message("Запит відправлено");
	}


}
