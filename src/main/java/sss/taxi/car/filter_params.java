/*
 * Shows a checkable list of order requirements for order filtering and keeps the user's choice in
 * Main.filters_find_params as a run of bracketed names such as "[A][C]". load_check_list reads the
 * names from Main.filters_params_list through Main.get_xml. It checks each row whose bracketed
 * name already occurs in that string, and each tap appends or removes that row's token. Both
 * onBackPressed and b_filter_params_back_click go through filter_params_save. It finishes at once
 * when nothing is chosen; otherwise check_param asks for confirmation before the string is copied
 * into filter_edit.t_filter_param. All state sits in public static fields, so the list, the flag
 * active and main_handler are reachable without an instance.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Окно списка требований к заказу ( при фильтрации заказов)
 */
public class filter_params extends Activity {

	/**
	 * Rebuilt on each load_check_list call over temp_params_list, so a row position is also an
	 * index into that list.
	 */
	public static ArrayAdapter<String> check_adapter; //адаптер для  списка требований
	public static String cmd;
	public static RelativeLayout activity_filter_params;
	public static ListView filter_params_list; //список требований

	/**
	 * Requirement names in row order, with p1 at index 0; a new list is made on each load, so
	 * adapter positions index straight into it.
	 */
	public static List<String> temp_params_list=null;

    public static int row_layout_right_now=0;
	/**
	 * True after onStart or onResume and false after onStop; being static, it reflects whichever
	 * instance ran those callbacks last.
	 */
	public static boolean active = false;
	/**
	 * Created in onCreate; each message's obj is read as a text command.
	 */
	public static Handler main_handler;
	public static Message main_message;

	//кнопки окна
	public static Button filter_params_title,
	     filter_params_info,
	     b_filter_params_back,
	     b_filter_params_log;

	//*** активность экрана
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

	// ** активность экрана
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

    //*** загрузка тем программы
    public void load_theme() {


        // Maps Main.font_size 1 to 18 onto a theme pair, taking the Bold variant when
        // Main.font_bold is set; any other size leaves the activity's default theme. For example,
        // size 3 with bold on gives AppTheme3Bold.
        if (Main.font_size == 1) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme1);
            else this.setTheme(R.style.AppTheme1Bold); }
        if (Main.font_size == 2) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme);
            else this.setTheme(R.style.AppThemeBold); }
        if (Main.font_size == 3) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme3);
            else this.setTheme(R.style.AppTheme3Bold); }
        if (Main.font_size == 4) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme4);
            else this.setTheme(R.style.AppTheme4Bold); }
        if (Main.font_size == 5) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme5);
            else this.setTheme(R.style.AppTheme5Bold); }
        if (Main.font_size == 6) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme6);
            else this.setTheme(R.style.AppTheme6Bold); }
        if (Main.font_size == 7) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme7);
            else this.setTheme(R.style.AppTheme7Bold); }
        if (Main.font_size == 8) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme8);
            else this.setTheme(R.style.AppTheme8Bold); }
        if (Main.font_size == 9) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme9);
            else this.setTheme(R.style.AppTheme9Bold); }
        if (Main.font_size == 10) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme10);
            else this.setTheme(R.style.AppTheme10Bold); }
        if (Main.font_size == 11) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme11);
            else this.setTheme(R.style.AppTheme11Bold); }
        if (Main.font_size == 12) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme12);
            else this.setTheme(R.style.AppTheme12Bold); }
        if (Main.font_size == 13) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme13);
            else this.setTheme(R.style.AppTheme13Bold); }
        if (Main.font_size == 14) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme14);
            else this.setTheme(R.style.AppTheme14Bold); }
        if (Main.font_size == 15) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme15);
            else this.setTheme(R.style.AppTheme15Bold); }
        if (Main.font_size == 16) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme16);
            else this.setTheme(R.style.AppTheme16Bold); }
        if (Main.font_size == 17) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme17);
            else this.setTheme(R.style.AppTheme17Bold); }
        if (Main.font_size == 18) {
            if (!Main.font_bold) this.setTheme(R.style.AppTheme18);
            else this.setTheme(R.style.AppTheme18Bold); }

    }

	// *** процедура - заполнение данных в списке требований
	public void load_check_list() {

		try {
			cmd = Main.filters_params_list;
			temp_params_list=null;
			// A fresh list on each call, so reloading does not add the names a second time.
			temp_params_list=new ArrayList<String>();

			int i=0;
			int par_c=0;
			String par_str="";
			// param_count says how many names follow; an empty value leaves par_c at 0 and the
			// list empty, and a non-numeric value throws into the empty catch before any name is
			// added.
			par_str=Main.get_xml(Main.filters_params_list, "param_count");
			if(par_str.length()>0){par_c=Integer.parseInt(par_str);}
			if(par_c>0) {
				// Keys run from p1 to pN inclusive, so param_count 3 reads p1, p2 and p3 into
				// indexes 0 to 2.
				for(i=1;i<par_c+1;i++) {
					temp_params_list.add(Main.get_xml (Main.filters_params_list ,"p"+Integer.toString(i)));
			    }

		    }

		} catch (Exception e) {

		}

		try {
			int temp_select=0;
			int check_param_now=0;
			check_param_now=temp_params_list.size();
			// A row counts as chosen when its name wrapped in brackets occurs in
			// Main.filters_find_params; the brackets stop a name A from matching inside "[AB]".
			for(temp_select=0;temp_select<check_param_now;temp_select++) {
				//если требование является используемым (выбранным)
				if( Main.filters_find_params.indexOf("["+temp_params_list.get(temp_select).toString()+"]")!=-1)
				{ filter_params_list.setItemChecked(temp_select, true ); }
				else {
					   filter_params_list.setItemChecked(temp_select, false );
				     }
			}
		} catch (Exception e) {}

        try {
            // Row views come from the layout id held in Main.theme_checklist_color_now; getView
            // recolours the text for the day or night theme every time a row is drawn, recycled
            // views included.
            check_adapter = new ArrayAdapter<String>( this, Main.theme_checklist_color_now, temp_params_list ) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView( position, convertView, parent );
                    if( Main.Theme_Day){ textView.setTextColor( Main.theme_text_color_day );} else {	textView.setTextColor(Main.theme_text_color_night); }
                    return textView;
                }
            };

        } catch (Exception e) {}


		filter_params_list.setAdapter(check_adapter);

		filter_params_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			try	{

                // isItemChecked reports the row's state after the tap, so that state decides
                // whether the token is added or removed.
                if (filter_params_list.isItemChecked(position)) {
                    Main.filters_find_params = Main.filters_find_params + "[" + temp_params_list.get(position).toString() + "]";
                } else  //если пункт не выбран (его надо удалить из списка)
                    {
                    // replace drops every occurrence, so a name that was appended twice still
                    // goes; for example "[A][B]" with B unchecked becomes "[A]".
                    Main.filters_find_params = Main.filters_find_params.replace("[" + temp_params_list.get(position).toString() + "]", "");
                    }

                } catch (Exception e) {}
			}
		});

		 //выбор пунктов которые нужно отметить в списке
		try {
				// Repeats the marking now that the adapter is attached, so the checks match
				// Main.filters_find_params for the rows just created.
				int temp_select=0;
				int check_param_now=0;

				check_param_now=temp_params_list.size();
				for(temp_select=0;temp_select<check_param_now;temp_select++) {
					//если требование является используемым (выбранным)
					if( Main.filters_find_params.indexOf("["+temp_params_list.get(temp_select).toString()+"]")!=-1)
					{ filter_params_list.setItemChecked(temp_select, true); }
					else {
						filter_params_list.setItemChecked(temp_select, false);
						}
				}
			} catch (Exception e) {}

		check_adapter.notifyDataSetChanged();

	}

	public void load_lang() {

	        // my_lang 0 and 1 pick the two translations; any other value keeps the texts that the
	        // layout set.
	        if (Main.my_lang==0) {

	        	filter_params_title.setText("Требования");

	        	filter_params_info.setText( Html.fromHtml(
	        			"Внимание!!! Если Вы выбираете требования, то все заказы " +
	        					"в которых нет требований будут вам недоступны. " +
	        					" (Не рекомендуется использовать) "
	        	));


	        }

	        if (Main.my_lang==1) {

	        	filter_params_title.setText("Вимоги");


	        	filter_params_info.setText( Html.fromHtml(
	        			"Увага!!! Якщо Ви вибираєте вимоги, то всі замовлення, в яких немає вимог, будуть вам недоступні."+
	        					" (Не рекомендується використовувати)"
	        	));

	        }

	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// тема выставляется до setContentView
		load_theme();
		setContentView(R.layout.activity_filter_params);
        // **** запретить гашение экрана
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// **** выставить ориентацию экрана
		try {
			// ***ориентация экрана по датчику
			if (Main.screen_type == 0)
			{ this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
			// ***альбомная ориентация экрана
			if (Main.screen_type == 1)
			{ this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
			// ***портретная ориентация экрана
			if (Main.screen_type == 2)
			{ this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
		} catch (Exception e) {
		}


		// Kept in static fields so the dialog listeners in check_param and the handler can reach
		// the views.
		activity_filter_params = (RelativeLayout) findViewById(R.id.activity_filter_params);

		filter_params_title=(Button) findViewById(R.id.filter_params_title);

		filter_params_info=(Button) findViewById(R.id.filter_params_info);

		filter_params_list=(ListView) findViewById(R.id.filter_params_list);

		b_filter_params_back =(Button) findViewById(R.id.b_filter_params_back);
		b_filter_params_log=(Button) findViewById(R.id.b_filter_params_log);


		try {
			load_lang();
			} catch (Exception e) {}




	        // Both branches style the same views and differ only in drawables, in colours taken
	        // from Main and in the divider grey (50 against 78 per channel).
	        if (Main.Theme_Day)   //если дневная тема оформления
	        {
	        	activity_filter_params.setBackgroundColor(Main.theme_fon_color_day);

	        	filter_params_title.setBackgroundResource(R.drawable.title_header_day);
	        	filter_params_title.setTextColor(Main.theme_text_color_day);

	        	filter_params_info.setBackgroundResource(R.drawable.b_button_alarm_day);
	        	filter_params_info.setTextColor(Main.theme_text_color_day);

	        	b_filter_params_back.setBackgroundResource(R.drawable.title_header_day);
	        	b_filter_params_back.setTextColor(Main.theme_text_color_day);

	        	b_filter_params_log.setBackgroundResource(R.drawable.title_header_day);
	        	b_filter_params_log.setTextColor(Main.theme_text_color_day);

	    		Drawable img_b_back = this.getApplicationContext().getResources().getDrawable( R.drawable.b_back_day );
	    		// Places the back icon above the button text.
	    		b_filter_params_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null );

	            ColorDrawable sage = new ColorDrawable(Color.rgb(50,50,50));

	            filter_params_list.setDivider(sage);
	            filter_params_list.setDividerHeight(1);



	        } else  //если ночная тема оформления
	        {

	        	activity_filter_params.setBackgroundColor(Main.theme_fon_color_night);

	        	filter_params_title.setBackgroundResource(R.drawable.title_header);
	        	filter_params_title.setTextColor(Main.theme_text_color_night);

	        	filter_params_info.setBackgroundResource(R.drawable.b_button_alarm);
	        	filter_params_info.setTextColor(Main.theme_text_color_night);

	        	b_filter_params_back.setBackgroundResource(R.drawable.title_header);
	        	b_filter_params_back.setTextColor(Main.theme_text_color_night);

	        	b_filter_params_log.setBackgroundResource(R.drawable.title_header);
	        	b_filter_params_log.setTextColor(Main.theme_text_color_night);

	    		Drawable img_b_back = this.getApplicationContext().getResources().getDrawable( R.drawable.b_back );
	    		b_filter_params_back.setCompoundDrawablesWithIntrinsicBounds( null, img_b_back, null, null );

	            ColorDrawable sage = new ColorDrawable(Color.rgb(78,78,78));

	            filter_params_list.setDivider(sage);
	            filter_params_list.setDividerHeight(1);


	        }

     // load_check_list needs filter_params_list, which is found above; its failures are swallowed
     // so the screen still opens.
     try{
		 load_check_list();
		} catch (Exception e) {}

		// **** создаем обработчик команд для окна
				main_handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Commands are matched by substring, so any text containing close finishes
						// the activity, and an empty text returns at once.
						String cmd = "";
						cmd = msg.obj.toString();
						if (cmd.length() == 0) return;  //если пустая комманда то выйти без обработки

						try {

							//**** команда закрытия окна
							if (cmd.indexOf("close")!=-1) {
								finish();
								return;
							}

							} catch (Exception e) {}



					}
				};

		}



      //**** окошко с вопросом подтверждения выбранных требований
     public void check_param(String msg)
      {
		// Builds a Yes/No dialog around msg, an HTML string, wrapped in a font tag that is black
		// for the day theme and white for the night theme.
		try {
  	        String f_color="black";
  		    String b_no="";
  			String b_yes="";

   	        if (!Main.Theme_Day) f_color="white";
     	    if (Main.my_lang==0)
            { b_yes="Да";
  	         b_no = "Нет";}
            if (Main.my_lang==1)
            { b_yes="Так";
  	          b_no = "Ні"; }


			AlertDialog alertDialog;
			if (Main.Theme_Day)
            alertDialog = new AlertDialog.Builder(this, 3).create();
			else
		    alertDialog = new AlertDialog.Builder(this, 2).create();

	  try{
		  alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {}
	   	// Setting Dialog Message

			alertDialog.setMessage( Html.fromHtml( "<font color=" + f_color + ">"+ msg +"</font>") );

	    	// кнопка (ДА)
			alertDialog.setButton2( b_yes, new DialogInterface.OnClickListener() {

							// Yes keeps the current selection: the bracketed string is written
							// into filter_edit.t_filter_param and the screen finishes.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//*** сохраняем текстовые параметры поиска
								filter_edit.t_filter_param.setText(Main.filters_find_params);
								dialog.cancel();
								finish();
							}
						});

	    	// кнопка (Нет)
			alertDialog.setButton( b_no, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

						     //*** отметить как не выбранные все значения
						      try {
		                        // No clears every row and the stored string and writes the empty
		                        // text back, but it only closes the dialog, so the user stays on
		                        // the list to choose again.
		                        int i=0;
		                        for(i=0;i<filter_params.filter_params_list.getAdapter().getCount();i++) {
				                 filter_params.filter_params_list.setItemChecked(i, false);
		                        }
	                          } catch (Exception e) {}

						      Main.filters_find_params="";
							  filter_edit.t_filter_param.setText(Main.filters_find_params);
							  dialog.cancel();

						  }
						});



			// The message view and the buttons are looked up only after show(), because
			// AlertDialog builds its views when it is shown.
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false); //не закрывать по нажатию вне диалога
						// Получаем TextView из диалога.
			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextSize(20);
			// -1 and -2 are the positive and negative button slots, so Yes (set through
			// setButton2) and No (set through setButton) both get the larger text.
			alertDialog.getButton(-1).setTextSize(22);
			alertDialog.getButton(-2).setTextSize(22);



		}	catch (Exception e) {}
      }


      //**** сохранение заданных фильтров
      public void filter_params_save()
        {

    	  // A non-empty selection string leads to the confirmation dialog; an empty one is saved
    	  // as empty and the screen closes at once.
    	  if (Main.filters_find_params.length()>0)
          {


        	  	   // Collects the labels of the checked rows in row order, joined by a comma and a
        	  	   // space; with rows A, B and C and only A and C checked, the result is "A, C".
        	  	   String s_params="";

        	  		int i=0;
        	  		try{
        	  			for(i=0;i<filter_params_list.getAdapter().getCount();i++) {
        	                 if (filter_params_list.isItemChecked(i)) {
                              if (s_params.length()==0) {
            	                 s_params = filter_params_list.getAdapter().getItem(i ).toString();
                                 }
        	                   else
        	                     {
        	                  	 s_params = s_params +", "+filter_params_list.getAdapter().getItem(i ).toString();
                                  }
         	    	    	    }
        	  		       }

        	  		} catch (Exception e) {
        	  			}



        	  	    // Uses <br> tags because check_param renders the text with Html.fromHtml; when
        	  	    // my_lang is neither 0 nor 1 the message stays empty.
        	  	    String msg ="";
			 	        if (Main.my_lang==0) {
                         msg=msg+"Все заказы у которых нет требований <br>("+s_params+")<br> будут вам недоступны. <br>Вы уверены в своих действиях?<br>";
			 	        }
			 	        if (Main.my_lang==1) {
		                 msg=msg+"Всі замовлення, у яких немає вимог <br>("+s_params+")<br> будуть вам недоступні. <br>Ви впевнені у своїх діях?<br>";
			 	        }


	        //**** отображаем окошко с вопросом подтверждения
	       	 check_param(msg);




          }
          else  //если параметры не указаны
          {
        	  //*** сохранить текстовые параметры поиска
        	  Main.filters_find_params="";
              // Writes the empty string to the edit screen's field so that screen shows that no
              // requirements are set.
              filter_edit.t_filter_param.setText(Main.filters_find_params);
     		  finish();
          }

        }

    /**
     * Нажатие системной кнопки назад - сохранение требований
     */
    @Override
    public void onBackPressed()
    {
    	// Replaces the default back behaviour, so the activity closes only through the finish
    	// calls in filter_params_save and its dialog.
    	filter_params_save();
    }


    /**
     * Нажатие кнопки назад в окне - сохранение требований
     */
    public void b_filter_params_back_click(View v) {
		// Follows the same path as the system back key.
		filter_params_save();
	}


}
