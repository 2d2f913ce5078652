/*
 * Lets the user pick a one-to-five star rating and type a review, then sends both to the server as
 * one UDP datagram. Star buttons set the static rating and redraw their icons through set_rating.
 * The send button flattens and escapes the text, builds tag-wrapped fields, packs them with
 * Main.pack_str and passes them to send_udp, which lazily creates the nested UDP_Client. The
 * client sends and waits for one reply on a background task, unpacks it and posts it through
 * send_cmd_main to main_handler, which finishes the activity when the reply contains "close".
 * Language, theme and orientation come from static settings in Main.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * Views and most state live in static fields, so they refer to whichever instance ran onCreate
 * last, and onCreate rebinds every view before the click methods use them.
 */
public class Otzuv extends Activity {
	
	/**
	 * True from onStart or onResume until onStop, which lets other code test whether this screen
	 * is showing.
	 */
	public static boolean active=false;
	public static String z_id="";
	/**
	 * Star count, 1 to 5 after a star tap; onCreate resets it to 0, and 0 is the value sent when
	 * no star was pressed.
	 */
	public static int rating=0;
	
	public static boolean r1_active=false;
	public static boolean r2_active=false;
	public static boolean r3_active=false;
	public static boolean r4_active=false;
	public static boolean r5_active=false;
	
	/**
	 * Created in onCreate on the UI thread, so replies posted by send_cmd_main from the worker
	 * thread are handled on the UI thread.
	 */
	static public Handler main_handler;
	static public Message main_message;
		
	/**
	 * Owns one socket, opened by Create and reused by every Send_UDP; Create must run first, since
	 * Send_UDP uses socket and Port without checking them.
	 */
	public class UDP_Client 
	{
		public DatagramSocket socket=null;		
		public InetAddress Host; 
		public int Port; 
		/**
		 * Receive buffer behind data_read; a reply datagram longer than 4096 bytes is cut to this
		 * size by DatagramSocket.receive.
		 */
		public byte[] lMsg=null; 
		public DatagramPacket data_read=null;
		public DatagramPacket data_send=null;
		
		private AsyncTask<Void, Void, Void> async_cient;
		
		/**
		 * Stores the port and opens the socket; the destination address is not kept here, because
		 * Send_UDP resolves Main.my_server again on each call.
		 */
		public  void Create(String host_ip, int host_port)
		{
			try { 		
				lMsg = new byte[4096]; 
				data_read = new DatagramPacket(lMsg, lMsg.length);			
				Port = host_port; 
				// No local port is given, so the system picks a free one, and the server's reply
				// comes back to that port.
				socket = new DatagramSocket(); 
			} 
			catch (Exception e) 
			{
				if(socket!=null){
					socket.close();
				}
			} 		
		}
		
		/**
		 * Closes the socket if one exists; a later Send_UDP then fails inside its own catch until
		 * Create runs again.
		 */
		public  void Close()
		{
			try 
			{ 
				if(socket!=null){
					socket.close();
				}
			}
			catch (Exception e) 
			{
				if(socket!=null){
					socket.close();
				}
			}		
			finally
			{
				if(socket!=null){
					socket.close();
				}
			}
		}
		
		/**
		 * Sends message and waits for one reply on an AsyncTask, so the calling UI thread never
		 * blocks. The reply goes to send_cmd_main; any failure, including a timeout or a failed
		 * name lookup, is dropped silently and nothing is reported back.
		 */
		public  void Send_UDP(final String message)
		{
			async_cient = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) { 			
				
				try { 
					// The name lookup runs here on the worker thread, since Android refuses
					// network calls on the UI thread.
					Host = InetAddress.getByName(Main.my_server); 			
				
					// Cp1251 is a one-byte-per-character code page, so for a typical message the
					// character count message.length() equals the number of encoded bytes.
					data_send = new DatagramPacket(message.getBytes(Charset.forName("Cp1251")), message.length(),Host, Port); 
								
					// Limits the receive below to 7000 ms; on timeout a SocketTimeoutException
					// lands in the empty catch and no reply is delivered.
					socket.setSoTimeout(7000); 
					socket.setBroadcast(true); 			
					socket.send(data_send);
					data_send=null;
					
					// Blocks until one datagram arrives; only this first reply is read, and its
					// size sets data_read's length used for decoding next.
					socket.receive(data_read);
					
					// Decodes only the received length, not the whole 4096-byte buffer, so
					// leftover bytes from an earlier longer reply are not included.
					String read = new String(data_read.getData(), 0,data_read.getLength(), Charset.forName("Cp1251")); 
					
					// Main.unpack_str turns the raw reply into the command text; posting it
					// through the handler keeps view work off this worker thread.
					send_cmd_main(Main.unpack_str(read));
					
				} 			
				catch (Exception e) 
				{
					
				} 		
					
				return null; 
			}
			
			@Override 
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
			};		
			
			// From API 11 plain execute() runs tasks one at a time, so the thread pool lets a new
			// send start while an earlier one still waits up to 7 seconds on its receive.
			if (Build.VERSION.SDK_INT >= 11)
				async_cient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				async_cient.execute();
		}		
	};

	/**
	 * Created lazily by send_udp on the first send and reused for later sends from this instance.
	 */
	public  UDP_Client Client;

	@Override
    public void onStart() 
    {
    	super.onStart();
        active=true;
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        active=false;
    }
    
    @Override
    protected void onResume() {          
    	super.onResume();
        // Set here as well as in onStart, so coming back from a paused state also reports the
        // screen as active.
        active=true;    
    }
		
	/**
	 * Flattens text to one line by turning newlines, tabs and carriage returns into spaces, one
	 * character at a time. The "\\n" style patterns are regex escapes matching the same characters
	 * as the literal ones. Since lone \n and \r are already replaced before the \r\n patterns run,
	 * a Windows line break "a\r\nb" comes out as "a  b" with two spaces.
	 */
	public static String correct_str(String msg)
	{
		msg=msg.replaceAll("\n", " ");
		msg=msg.replaceAll("\t", " ");
		msg=msg.replaceAll("\\n", " ");
		msg=msg.replaceAll("\\t", " ");
		
		msg=msg.replaceAll("\r", " ");						
		msg=msg.replaceAll("\\r", " ");
		
		msg=msg.replaceAll("\r\n", " ");
		msg=msg.replaceAll("\\r\\n", " ");
		
		return msg;
	}
	
	/**
	 * Escapes the three characters that would break the tags the review is wrapped in. & goes
	 * first; replacing it later would turn the & of a fresh &lt; into &amp;lt;. Example: a<b&c
	 * becomes a&lt;b&amp;c.
	 */
	private static String xml_text(String msg)
	{
		msg=msg.replace("&", "&amp;");
		msg=msg.replace("<", "&lt;");
		msg=msg.replace(">", "&gt;");
		
		return msg;
	}
	
	/**
	 * View references filled by onCreate; every method below that touches them assumes onCreate
	 * has already run.
	 */
	public static RelativeLayout activity_otzuv;
	
	public static Button otzuv_title;
	public static TextView otzuv_title_rating;
	public static TextView otzuv_title_text;
	
	public static EditText otzuv_text;
	
	public static Button b_otzuv_send;
    public static Button b_otzuv_save;
    public static Button b_otzuv_exit;
    
    public static Button r1;
    public static Button r2;
    public static Button r3;
    public static Button r4;
    public static Button r5;
    
    	
	/**
	 * Sets title and button labels for language 0 (Russian) or 1 (Ukrainian); any other value
	 * keeps the texts from the layout. The title is a fixed prefix followed by Main.my_version.
	 */
	public void load_lang()
	{		
		//ru
		if(Main.my_lang==0)
		{
			otzuv_title.setText("RegSat-"+Main.my_version);
			otzuv_title_rating.setText("Ваша оценка");
			otzuv_title_text.setText("Ваш отзыв");
			
			b_otzuv_send.setText("Отправить");
		}
		
		//ua
		if(Main.my_lang==1)
		{			
			otzuv_title.setText("RegSat-"+Main.my_version);
			otzuv_title_rating.setText("Ваша оцінка");
			otzuv_title_text.setText("Ваш відгук");
			
			b_otzuv_send.setText("Відправити");
		}
	}
	
	/**
	 * Picks the style for Main.font_size 1 to 18, in its bold variant when Main.font_bold is set;
	 * a size outside that range leaves the activity's default theme. setTheme only affects views
	 * inflated afterwards, which is why onCreate calls this before setContentView.
	 */
	public void load_theme(){
				
		if(Main.font_size==1){setTheme(Main.font_bold?R.style.AppTheme1Bold:R.style.AppTheme1);}
		if(Main.font_size==2){setTheme(Main.font_bold?R.style.AppThemeBold:R.style.AppTheme);}
		if(Main.font_size==3){setTheme(Main.font_bold?R.style.AppTheme3Bold:R.style.AppTheme3);}
		if(Main.font_size==4){setTheme(Main.font_bold?R.style.AppTheme4Bold:R.style.AppTheme4);}
		if(Main.font_size==5){setTheme(Main.font_bold?R.style.AppTheme5Bold:R.style.AppTheme5);}
		if(Main.font_size==6){setTheme(Main.font_bold?R.style.AppTheme6Bold:R.style.AppTheme6);}
		if(Main.font_size==7){setTheme(Main.font_bold?R.style.AppTheme7Bold:R.style.AppTheme7);}
		if(Main.font_size==8){setTheme(Main.font_bold?R.style.AppTheme8Bold:R.style.AppTheme8);}
		if(Main.font_size==9){setTheme(Main.font_bold?R.style.AppTheme9Bold:R.style.AppTheme9);}
		if(Main.font_size==10){setTheme(Main.font_bold?R.style.AppTheme10Bold:R.style.AppTheme10);}
		if(Main.font_size==11){setTheme(Main.font_bold?R.style.AppTheme11Bold:R.style.AppTheme11);}
		if(Main.font_size==12){setTheme(Main.font_bold?R.style.AppTheme12Bold:R.style.AppTheme12);}
		if(Main.font_size==13){setTheme(Main.font_bold?R.style.AppTheme13Bold:R.style.AppTheme13);}
		if(Main.font_size==14){setTheme(Main.font_bold?R.style.AppTheme14Bold:R.style.AppTheme14);}
		if(Main.font_size==15){setTheme(Main.font_bold?R.style.AppTheme15Bold:R.style.AppTheme15);}
		if(Main.font_size==16){setTheme(Main.font_bold?R.style.AppTheme16Bold:R.style.AppTheme16);}
		if(Main.font_size==17){setTheme(Main.font_bold?R.style.AppTheme17Bold:R.style.AppTheme17);}
		if(Main.font_size==18){setTheme(Main.font_bold?R.style.AppTheme18Bold:R.style.AppTheme18);}
	}
	
	/**
	 * Lights stars 1 to rating_now and dims the rest, with day or night icons chosen by
	 * Main.Theme_Day. Example: rating_now 3 turns r1, r2, r3 on and r4, r5 off. A value outside 1
	 * to 5 loads the icons but changes no button, and any exception, such as a missing resource,
	 * is swallowed and leaves the old icons in place.
	 */
	public void set_rating(int rating_now)
	{
		try
		{
			if(Main.Theme_Day)
			{
				Drawable img_r1_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on_day);
				Drawable img_r2_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on_day);
				Drawable img_r3_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on_day);
				Drawable img_r4_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on_day);
				Drawable img_r5_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on_day);
				
				Drawable img_r1_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off_day);
				Drawable img_r2_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off_day);
				Drawable img_r3_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off_day);
				Drawable img_r4_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off_day);
				Drawable img_r5_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off_day);
				
				// Only the top drawable slot is set; passing null clears the left, right and
				// bottom slots.
				if(rating_now==1){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==2){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==3){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==4){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==5){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_on, null, null);
				}
				
				
				
			}
			else
			{
				Drawable img_r1_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on);
				Drawable img_r2_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on);
				Drawable img_r3_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on);
				Drawable img_r4_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on);
				Drawable img_r5_on=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on);
				
				Drawable img_r1_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off);
				Drawable img_r2_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off);
				Drawable img_r3_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off);
				Drawable img_r4_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off);
				Drawable img_r5_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off);
				
				if(rating_now==1){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==2){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==3){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==4){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
				}
				
				if(rating_now==5){
					r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
					r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
					r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
					r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
					r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_on, null, null);
				}
				
				
			}
			
		}
		catch(Exception ex)
		{
		}
		
	}
	
	/**
	 * Wraps cmd in a message with what 1 and posts it to main_handler, so it is processed on the
	 * thread that created the handler. If main_handler is still null, the NullPointerException is
	 * caught and cmd is dropped.
	 */
	public static void send_cmd_main(String cmd)
	{
		try
		{
			main_message=main_handler.obtainMessage(1, cmd);
			main_handler.sendMessage(main_message);
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	/**
	 * On the first call creates the client for port 6666 and then sends; later calls reuse the
	 * same socket. Send_UDP returns once its task is queued, so this never waits for the reply.
	 */
	public void send_udp(String cmd)
	{
		try
		{	
			if(Client==null)
			{
				Client=new UDP_Client();
				Client.Create(Main.my_server, 6666);
				Client.Send_UDP(cmd);
			}
			else
			{
				Client.Send_UDP(cmd);
			}
		}
		catch(Exception ex)
		{
						
		}
	}
	
	
	/**
	 * Order matters here: the theme is applied before setContentView, and the views are looked up
	 * before load_lang and the colouring code use them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		            
        load_theme();
        
        setContentView(R.layout.activity_otzuv);  
        
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        try
		{
        	// Main.screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any
        	// other value keeps the default orientation.
        	if(Main.screen_type==0)
    		{
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);              	
    		}
    		
    		if(Main.screen_type==1)
    		{
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);               	
    		}
    		
    		if(Main.screen_type==2)
    		{
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);               	
    		}        	
			
		}
		catch(Exception ex)
		{
			
		}
        
               
        activity_otzuv=(RelativeLayout)findViewById(R.id.activity_otzuv);
        
        otzuv_title=(Button)findViewById(R.id.otzuv_title);
        otzuv_title_rating=(TextView)findViewById(R.id.otzuv_title_rating);
        otzuv_title_text=(TextView)findViewById(R.id.otzuv_title_text);
        otzuv_text=(EditText)findViewById(R.id.otzuv_text);
        
        b_otzuv_send=(Button)findViewById(R.id.b_otzuv_send);
        b_otzuv_save=(Button)findViewById(R.id.b_otzuv_save);
        b_otzuv_exit=(Button)findViewById(R.id.b_otzuv_exit);
        
        r1=(Button)findViewById(R.id.r1);
        r2=(Button)findViewById(R.id.r2);
        r3=(Button)findViewById(R.id.r3);
        r4=(Button)findViewById(R.id.r4);
        r5=(Button)findViewById(R.id.r5);
        // Each new screen starts with no star chosen, matching the dimmed icons set below.
        rating=0;
        
        try
        {
        	// Label errors are ignored so the screen still opens with the layout's own texts.
        	load_lang();	
        }
        catch(Exception ex)
        {
        	
        }
        
		
        // Both branches colour the same views and differ only in colours and drawable resources;
        // all five stars start dimmed to match rating 0.
        if(Main.Theme_Day==true){
					
			activity_otzuv.setBackgroundColor(Main.theme_fon_color_day);
			
			otzuv_title.setBackgroundResource(R.drawable.title_header_day);
			otzuv_title.setTextColor(Main.theme_text_color_day);
			
			otzuv_title_rating.setTextColor(Main.theme_text_color_day);
			otzuv_title_text.setTextColor(Main.theme_text_color_day);
			
			otzuv_text.setBackgroundResource(R.drawable.text_bottom_day);
			otzuv_text.setTextColor(Main.theme_text_color_day);
			otzuv_text.setHintTextColor(Main.theme_hint_color_day);
			
			r1.setBackgroundColor(Main.theme_fon_color_day);r1.setTextColor(Main.theme_text_color_day);
			r2.setBackgroundColor(Main.theme_fon_color_day);r2.setTextColor(Main.theme_text_color_day);
			r3.setBackgroundColor(Main.theme_fon_color_day);r3.setTextColor(Main.theme_text_color_day);
			r4.setBackgroundColor(Main.theme_fon_color_day);r4.setTextColor(Main.theme_text_color_day);
			r5.setBackgroundColor(Main.theme_fon_color_day);r5.setTextColor(Main.theme_text_color_day);
			
			
			Drawable img_r1_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off_day);
			Drawable img_r2_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off_day);
			Drawable img_r3_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off_day);
			Drawable img_r4_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off_day);
			Drawable img_r5_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off_day);
			
			r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
			r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
			r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
			r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
			r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);				
								
			b_otzuv_save.setBackgroundResource(R.drawable.title_header_day);b_otzuv_save.setTextColor(Main.theme_text_color_day);
			
			b_otzuv_exit.setBackgroundResource(R.drawable.title_header_day);b_otzuv_exit.setTextColor(Main.theme_text_color_day);
			b_otzuv_send.setBackgroundResource(R.drawable.title_header_day);b_otzuv_send.setTextColor(Main.theme_text_color_day);
			
			Drawable img_b_back=getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
			// Back arrow drawn above the exit button's text.
			b_otzuv_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
			       
			
		}
		else
		{
			activity_otzuv.setBackgroundColor(Main.theme_fon_color_night);
			
			otzuv_title.setBackgroundResource(R.drawable.title_header);
			otzuv_title.setTextColor(Main.theme_text_color_night);
			
			otzuv_title_rating.setTextColor(Main.theme_text_color_night);
			otzuv_title_text.setTextColor(Main.theme_text_color_night);
			
			otzuv_text.setBackgroundResource(R.drawable.text_bottom);
			otzuv_text.setTextColor(Main.theme_text_color_night);
			otzuv_text.setHintTextColor(Main.theme_hint_color_night);
			
			r1.setBackgroundColor(Main.theme_fon_color_night);r1.setTextColor(Main.theme_text_color_night);
			r2.setBackgroundColor(Main.theme_fon_color_night);r2.setTextColor(Main.theme_text_color_night);
			r3.setBackgroundColor(Main.theme_fon_color_night);r3.setTextColor(Main.theme_text_color_night);
			r4.setBackgroundColor(Main.theme_fon_color_night);r4.setTextColor(Main.theme_text_color_night);
			r5.setBackgroundColor(Main.theme_fon_color_night);r5.setTextColor(Main.theme_text_color_night);			
									
			Drawable img_r1_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off);
			Drawable img_r2_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off);
			Drawable img_r3_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off);
			Drawable img_r4_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off);
			Drawable img_r5_off=getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off);
			
			r1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
			r2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
			r3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
			r4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
			r5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);	
			
			
			b_otzuv_save.setBackgroundResource(R.drawable.title_header);b_otzuv_save.setTextColor(Main.theme_text_color_night);
			
			b_otzuv_exit.setBackgroundResource(R.drawable.title_header);b_otzuv_exit.setTextColor(Main.theme_text_color_night);
			b_otzuv_send.setBackgroundResource(R.drawable.title_header);b_otzuv_send.setTextColor(Main.theme_text_color_night);
			
			Drawable img_b_back=getApplicationContext().getResources().getDrawable(R.drawable.b_back);
			b_otzuv_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
													
		}
                   
        
        // Replaced on every onCreate, so replies reach the newest instance. A reply containing
        // "close" anywhere in its text finishes this screen; any other reply is ignored.
        main_handler = new Handler() 
        {
			@Override
			public void handleMessage(Message msg) 
			{	
				if(msg.obj.toString().indexOf("close")!=-1)
				{	    			
	    			finish();
	    			return;
				}
				
			}
		};
		
    }
	
	/**
	 * Closes the screen without sending anything.
	 */
	public void b_otzuv_back_click(View view){
		finish();
	}
	
	/**
	 * Same as the back button: closes the screen and sends nothing.
	 */
	public void b_otzuv_exit_click(View view){
		finish();
	}
	
	/**
	 * Refuses an empty review with a localized prompt and sends nothing; otherwise builds, packs
	 * and sends the review, confirms to the user and closes the screen.
	 */
	public void b_otzuv_send_click(View view){
		
		if(otzuv_text.getText().length()==0)
		{
			if(Main.my_lang==0){Main.show_message("Введите отзыв");}
			if(Main.my_lang==1){Main.show_message("Введіть відгук");}
				
			return;
		}
		
		try
		{
			// Flattening and escaping touch different characters, so their order does not change
			// the result.
			String msg=xml_text(correct_str(otzuv_text.getText().toString()));
			
			String xml="";
			// The fields are concatenated tags with no enclosing root element, and the mobil tag
			// is always sent empty.
			xml="<query>new_otzuv_car</query>";
			xml+="<rating>"+Integer.toString(rating)+"</rating>";
			xml+="<otzuv>"+msg+"</otzuv>";
			xml+="<imei>"+Main.my_imei_new+"</imei>";
			xml+="<mobil></mobil>";
			xml+="<login>"+Main.my_login+"</login>";
			xml+="<pass>"+Main.my_pass+"</pass>";
			xml+="<ip1>"+Main.server_ip1+"</ip1>";
			xml+="<ip2>"+Main.server_ip2+"</ip2>";
			xml+="<version>"+Main.my_version+"</version>";
			
			// send_udp only queues the datagram, so the code below runs before any server reply
			// arrives.
			send_udp(Main.pack_str(xml));
			
		}
		catch(Exception ex){}
		
		try
		{
			// The success message and sound appear as soon as the datagram is queued, whatever the
			// server answers; a language other than 0 or 1 gets neither.
			if(Main.my_lang==0){Main.show_message("Отзыв успешно отправлен");play_otzuv_ru();}
			if(Main.my_lang==1){Main.show_message("Відгук успішно відправлений");play_otzuv_ua();}
		}
		catch(Exception ex){}
		
		// Closes the screen even if building or sending threw; the background send keeps running
		// after finish.
		finish();
	}
	
	/**
	 * Each star button stores its number in rating and redraws all five stars, so tapping a lower
	 * star after a higher one dims the stars above it.
	 */
	public void r1_click(View view){
		rating=1;
		set_rating(1);
	}
	
	public void r2_click(View view){
		rating=2;
		set_rating(2);
	}
	
	public void r3_click(View view){
		rating=3;
		set_rating(3);
	}
	
	public void r4_click(View view){
		rating=4;
		set_rating(4);
	}
	
	public void r5_click(View view){
		rating=5;
		set_rating(5);
	}
	
	/**
	 * Static, so one player is shared across instances and keeps playing after the activity
	 * finishes; each play method stops and releases the previous player first.
	 */
	public static MediaPlayer mp;
	
	/**
	 * Plays the Russian confirmation clip at Main.media_volume_level on both channels.
	 * MediaPlayer.create returns null on failure, and the exception that follows is caught by the
	 * try in b_otzuv_send_click.
	 */
	public void play_otzuv_ru(){
		
		if(mp!=null)
		{
			mp.stop();
			mp.release();
			mp=null;
		}
		
		mp = MediaPlayer.create(this, R.raw.car_otzuv_ru);
		mp.setVolume(Main.media_volume_level, Main.media_volume_level);
		mp.start();
	}
	
	/**
	 * Ukrainian counterpart of play_otzuv_ru, with the same release-then-create order.
	 */
	public void play_otzuv_ua(){
		
		if(mp!=null)
		{
			mp.stop();
			mp.release();
			mp=null;
		}
		
		mp = MediaPlayer.create(this, R.raw.car_otzuv_ua);
		mp.setVolume(Main.media_volume_level, Main.media_volume_level);
		mp.start();
	}
	
	
}
