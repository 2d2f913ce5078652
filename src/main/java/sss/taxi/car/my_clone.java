/*
 * Downloads an installable package for a second or third copy of the app, chosen by Main.clone_id,
 * and installs it. A press on the start button runs start_clone, which checks the permission to
 * install from unknown sources (asking for it through system settings and resuming in
 * onActivityResult), then starts DownloadFileAsync to stream update_link into the app's external
 * files directory while showing a percentage. On API 26 and newer the saved file is copied into a
 * PackageInstaller session, and the session's result comes back to this activity through
 * onNewIntent; older versions hand the file to a view intent instead. The activity, the background
 * task and the installer code share state through public static fields, and the start button's
 * label doubles as the flag that tells start_clone whether to begin or cancel.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class my_clone extends Activity {

    /**
     * View references assigned in onCreate; being static, they are reached from the download task
     * and InstallPackage, and they point at the views of the most recently created instance.
     */
    public static RelativeLayout activity_my_clone;
    public static Button my_clone_title;
    public static Button my_clone_exit;
    public static Button my_clone_start;
    public static Button my_clone_center;

    public static TextView my_clone_info;

    /**
     * Shown as HTML in place of the percentage when a progress update arrives after cancel is set;
     * this class only reads it.
     */
    public static String update_info = ""; // информация о статусе обновления

    /**
     * Serves three roles: the action of the status intent, the app package name of the install
     * session and the name of the written session stream. InstallPackage resets it for every
     * clone_id, and onNewIntent accepts only intents whose action matches its current value.
     */
    public static String PACKAGE_INSTALLED_ACTION = "sss.taxi.car";

    public static Handler main_handler;
    public static Message main_message;

    /**
     * Checked by start_clone before any download; this class sets it to true and never clears it.
     */
    public static boolean Permission_Clone = false; // разрешение на установку клона

    // проверка выполняется ли работа модуля
    public static boolean active = false;

    /**
     * active is set here and in onResume and cleared in onStop, so it is true only while the
     * screen is started.
     */
    @Override
    public void onStart(){
        super.onStart();
        active = true;
    }

    @Override
    public void onStop(){
        super.onStop();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The PendingIntent built in InstallPackage targets this activity with
     * PACKAGE_INSTALLED_ACTION as its action, so installer status reports arrive here; intents
     * with any other action are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (PACKAGE_INSTALLED_ACTION.equals(intent.getAction())) {
            int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (status) {
                // The system puts its own confirmation screen in EXTRA_INTENT; once the user
                // answers, the session reports a final status through the same pending intent,
                // which lands here again.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The app isn't privileged, so the user has to confirm the install.
                    Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    startActivity(confirmIntent);
                    break;
                // The toast is always in Russian, while the info text follows Main.my_lang; the
                // screen then closes.
                case PackageInstaller.STATUS_SUCCESS:
                    Toast.makeText(this, "Установка прошла успешно.", Toast.LENGTH_SHORT).show();
                    try {
                        if (Main.my_lang==0) my_clone_info.setText("Установка прошла успешно.");
                        if (Main.my_lang==1) my_clone_info.setText("Установка пройшла успішно.");
                    }catch (Exception e){}
                    finish();
                    break;
                // Every failure code shows the numeric status and the installer's message, and the
                // screen stays open so the user can press start again.
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    Toast.makeText(this, "Ошибка установки " + status + ", " + message, Toast.LENGTH_SHORT).show();
                    try {
                        if (Main.my_lang==0) my_clone_info.setText("Ошибка установки " + status + ", " + message);
                        if (Main.my_lang==1) my_clone_info.setText("Помилка установки " + status + ", " + message);
                    }catch (Exception e){}
                    break;
                // Any status not listed above, shown with the same text as a failure.
                default:
                    Toast.makeText(this, "Ошибка установки не определена: " + status, Toast.LENGTH_SHORT).show();
                    try {
                        if (Main.my_lang==0) my_clone_info.setText("Ошибка установки " + status + ", " + message);
                        if (Main.my_lang==1) my_clone_info.setText("Помилка установки " + status + ", " + message);
                    }catch (Exception e){}
                    break;
            }
        }
    }

    // процедура автоматической установки программы из кода
    public void InstallPackage(){
        // Only API 26 and newer use the session installer; older versions install through the view
        // intent in doInBackground. The file name and package name are picked only for clone_id 2
        // or 3.
        if (Build.VERSION.SDK_INT >= 26) {
            String f_path = "";
            // меняем пакет для установки
            PACKAGE_INSTALLED_ACTION = "sss.taxi.car";
            if (Main.clone_id==2) { f_path = "xxxclone2.apk"; PACKAGE_INSTALLED_ACTION = "sss.taxi.ca2"; }
            if (Main.clone_id==3) { f_path = "xxxclone3.apk"; PACKAGE_INSTALLED_ACTION = "sss.taxi.ca3"; }
            try {
                // установщик
                PackageInstaller packageInstaller = getApplicationContext().getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                sessionParams.setAppPackageName(PACKAGE_INSTALLED_ACTION);
                // The session is created with the target package name and opened for writing; its
                // id ties the later commit to this write.
                int sessionId = packageInstaller.createSession(sessionParams);
                PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                File file = new File(getExternalFilesDir(null), f_path);
                // sizeBytes drives the progress numbers: with sizeBytes 1000000 and a first read
                // of 65535 bytes, procent is 6553500/1000000 = 6 and procent_float is 6.5535,
                // shown as 6.55.
                int sizeBytes = (int) file.length();
                file.exists();
                InputStream in = new FileInputStream(file);
                // Offset 0 and length -1 tell the session that the total size is not declared in
                // advance.
                OutputStream out = session.openWrite(PACKAGE_INSTALLED_ACTION, 0 , -1);
                byte[] buffer = new byte[65535];
                int c;
                long total = 0;
                procent = 0;
                procent_float = 0;
                while ((c = in.read(buffer)) != -1) {
                    total += c;
                    procent = (int)((total*100)/sizeBytes);
                    procent_float = (float)total/(float)sizeBytes;
                    procent_float = (float)(procent_float*100);
                    out.write(buffer, 0, c);
                    // прогресс клонирования
                    try {
                        // String.format uses the default locale, so on a locale with a decimal
                        // comma "6,55" becomes "6.55" through the replace.
                        if (Main.my_lang==0) my_clone_info.setText(Html.fromHtml("Клонирование " + String.format("%.2f", procent_float).replace(",", ".") + "%"));
                        if (Main.my_lang==1) my_clone_info.setText(Html.fromHtml("Клонування " + String.format("%.2f", procent_float).replace(",", ".") + "%"));
                    }catch (Exception e){}
                }
                // fsync forces the written bytes to storage, and the stream must be closed before
                // commit seals the session, so this order has to hold.
                session.fsync(out);
                out.flush();
                out.close();
                in.close();
                try {
                    if (Main.my_lang==0) my_clone_info.setText("Ожидайте... Установка программы...");
                    if (Main.my_lang==1) my_clone_info.setText("Очікуйте... Встановлення програми...");
                }catch (Exception e){}
                // The result comes back to my_clone with the action set to the package name, where
                // onNewIntent reads EXTRA_STATUS; any exception in this block ends the install
                // with no message beyond the last status text.
                Intent intent = new Intent(this, my_clone.class);
                intent.setAction(PACKAGE_INSTALLED_ACTION);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                IntentSender statusReceiver = pendingIntent.getIntentSender();
                session.commit(statusReceiver);
            }catch (Exception e){
            }

        }
    }

    /**
     * Cleared by start_clone before each download.
     */
    public static boolean download_error = false;
    public static String error1 = "";
    public static String error2 = "";

    /**
     * Progress of the current download or session copy, in whole and fractional percent.
     * onProgressUpdate reads procent_float, and onPostExecute treats procent == 100 as a complete
     * transfer.
     */
    public static int procent = 0;
    public static double procent_float = 0;

    public static String update_link = ""; // ссылка на файл
    public static String update_xml = "";  // файл обновления

    /**
     * Set by start_clone when the button shows the cancel label. The download loop checks it after
     * each chunk, and it is cleared once that loop has honoured it or when a new download starts.
     */
    public static boolean cancel = false;

    /**
     * regsat_link holds the link of the running download; regsat_path_update holds the full path
     * of the saved file and is set only after createNewFile succeeds.
     */
    public static String regsat_link = "";
    public static String regsat_path_update = "";

    /**
     * Must run before setContentView so the chosen style applies to the inflated views. Sizes 1 to
     * 18 each select a regular or bold style; any other value keeps the manifest theme.
     */
    public void load_theme(){
        if (Main.font_size==1) setTheme((!Main.font_bold)?R.style.AppTheme1:R.style.AppTheme1Bold);
        if (Main.font_size==2) setTheme((!Main.font_bold)?R.style.AppTheme:R.style.AppThemeBold);
        if (Main.font_size==3) setTheme((!Main.font_bold)?R.style.AppTheme3:R.style.AppTheme3Bold);
        if (Main.font_size==4) setTheme((!Main.font_bold)?R.style.AppTheme4:R.style.AppTheme4Bold);
        if (Main.font_size==5) setTheme((!Main.font_bold)?R.style.AppTheme5:R.style.AppTheme5Bold);
        if (Main.font_size==6) setTheme((!Main.font_bold)?R.style.AppTheme6:R.style.AppTheme6Bold);
        if (Main.font_size==7) setTheme((!Main.font_bold)?R.style.AppTheme7:R.style.AppTheme7Bold);
        if (Main.font_size==8) setTheme((!Main.font_bold)?R.style.AppTheme8:R.style.AppTheme8Bold);
        if (Main.font_size==9) setTheme((!Main.font_bold)?R.style.AppTheme9:R.style.AppTheme9Bold);

        if (Main.font_size==10) setTheme((!Main.font_bold)?R.style.AppTheme10:R.style.AppTheme10Bold);
        if (Main.font_size==11) setTheme((!Main.font_bold)?R.style.AppTheme11:R.style.AppTheme11Bold);
        if (Main.font_size==12) setTheme((!Main.font_bold)?R.style.AppTheme12:R.style.AppTheme12Bold);
        if (Main.font_size==13) setTheme((!Main.font_bold)?R.style.AppTheme13:R.style.AppTheme13Bold);
        if (Main.font_size==14) setTheme((!Main.font_bold)?R.style.AppTheme14:R.style.AppTheme14Bold);
        if (Main.font_size==15) setTheme((!Main.font_bold)?R.style.AppTheme15:R.style.AppTheme15Bold);
        if (Main.font_size==16) setTheme((!Main.font_bold)?R.style.AppTheme16:R.style.AppTheme16Bold);
        if (Main.font_size==17) setTheme((!Main.font_bold)?R.style.AppTheme17:R.style.AppTheme17Bold);
        if (Main.font_size==18) setTheme((!Main.font_bold)?R.style.AppTheme18:R.style.AppTheme18Bold);
    }

    /**
     * Main.my_lang 0 and 1 pick the two string sets, and clone_id 2 or 3 picks the info text. The
     * start label set here is the exact text that start_clone later compares to decide between
     * starting and cancelling.
     */
    public void load_lang(){

        if (Main.my_lang==0){
            my_clone_title.setText("Клонирование RegSat Taxi "+Integer.toString(Main.clone_id));
            my_clone_exit.setText("Выход");
            my_clone_start.setText("Клонировать");
            if (Main.clone_id==2) my_clone_info.setText("Чтобы на одном устройстве можно было использовать вторую копию программы RegSat Taxi нажмите [ Клонировать ]");
            if (Main.clone_id==3) my_clone_info.setText("Чтобы на одном устройстве можно было использовать третью копию программы RegSat Taxi нажмите [ Клонировать ]");
        }

        if (Main.my_lang==1){
            my_clone_title.setText("Клонування RegSat Taxi "+Integer.toString(Main.clone_id));
            my_clone_exit.setText("Вихід");
            my_clone_start.setText("Клонувати");
            if (Main.clone_id==2) my_clone_info.setText("Щоб на одному пристрої можна було використовувати другу копію програми RegSat Taxi натисніть [ Клонувати ]");
            if (Main.clone_id==3) my_clone_info.setText("Щоб на одному пристрої можна було використовувати третю копію програми RegSat Taxi натисніть [ Клонувати ]");
        }

    }

    /**
     * Order matters: the theme precedes setContentView, the views are bound before load_lang and
     * colouring, and update_link is chosen last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // загрузка темы
        load_theme();
        setContentView(R.layout.activity_my_clone);
        // Расширяем разрешения
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Расширяем разрешения 2
        try {
            // A VmPolicy built with no detections replaces the default one, so the file Uri passed
            // to the view intent on API 24 and 25 does not raise FileUriExposedException.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
        }catch (Exception e){}
        // держим подсветку
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ориентация экрана
        try {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; other
            // values keep the default.
            if (Main.screen_type==0) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR );
            if (Main.screen_type==1) this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
            if (Main.screen_type==2) this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }catch (Exception e){}
        // связываем переменные с интерфейсом
        activity_my_clone   = (RelativeLayout) findViewById(R.id.activity_my_clone);
        my_clone_title      = (Button)         findViewById(R.id.my_clone_title);
        my_clone_exit       = (Button)         findViewById(R.id.my_clone_exit);
        my_clone_start      = (Button)         findViewById(R.id.my_clone_start);
        my_clone_center     = (Button)         findViewById(R.id.my_clone_center);
        my_clone_info       = (TextView)       findViewById(R.id.my_clone_info);
        // Скроллинг текстового поля
        my_clone_info.setMovementMethod(new ScrollingMovementMethod());
        // локализация
        try { load_lang(); }catch (Exception e){};
        // установка цветовой темы
        if (Main.Theme_Day) {
            // Дневная цветовая тема
            activity_my_clone.setBackgroundColor(Main.theme_fon_color_day);
            my_clone_title.setBackgroundResource(R.drawable.title_header_day); my_clone_title.setTextColor(Main.theme_text_color_day);
            my_clone_exit.setBackgroundResource(R.drawable.title_header_day); my_clone_exit.setTextColor(Main.theme_text_color_day);
            my_clone_start.setBackgroundResource(R.drawable.title_header_day); my_clone_start.setTextColor(Main.theme_text_color_day);
            my_clone_center.setBackgroundResource(R.drawable.title_header_day); my_clone_center.setTextColor(Main.theme_text_color_day);
            my_clone_info.setBackgroundColor(Main.theme_fon_color_day); my_clone_info.setTextColor(Main.theme_text_color_day);
        } else {
            // Ночная цветовая тема
            activity_my_clone.setBackgroundColor(Main.theme_fon_color_night);
            my_clone_title.setBackgroundResource(R.drawable.title_header); my_clone_title.setTextColor(Main.theme_text_color_night);
            my_clone_exit.setBackgroundResource(R.drawable.title_header); my_clone_exit.setTextColor(Main.theme_text_color_night);
            my_clone_start.setBackgroundResource(R.drawable.title_header); my_clone_start.setTextColor(Main.theme_text_color_night);
            my_clone_center.setBackgroundResource(R.drawable.title_header); my_clone_center.setTextColor(Main.theme_text_color_night);
            my_clone_info.setBackgroundColor(Main.theme_fon_color_night); my_clone_info.setTextColor(Main.theme_text_color_night);
        }
        // копируем ссылку
        if (Main.clone_id==2) update_link = Main.clone_link2;
        if (Main.clone_id==3) update_link = Main.clone_link3;
    }

    /**
     * Runs the task on AsyncTask's default executor; the link becomes aurl[0] in doInBackground.
     */
    private void start_Download(String link){
        // стартуем процесс загрузки клона программы
        new DownloadFileAsync().execute(link);
    }

    // процесс загрузки файла
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. The content length comes from the first connection, while the
         * bytes are read from a second stream opened by url.openStream(). A length of 0 makes the
         * percentage division throw, and the outer catch then ends the task quietly; an unknown
         * length (-1) gives negative percentages.
         */
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.setUseCaches(false);
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                String f_path = "";
                if (Main.clone_id==2) f_path = "xxxclone2.apk";
                if (Main.clone_id==3) f_path = "xxxclone3.apk";
                File file = new File(getExternalFilesDir(null), f_path);
                // mkdirs runs on the file path itself. If nothing exists there it creates a
                // directory with the file's name, which delete removes while empty; if an old
                // package exists, mkdirs does nothing and delete removes the old file. Either way
                // createNewFile then makes a fresh regular file.
                file.mkdirs();
                if(file.exists())  file.delete();
                try { file.createNewFile(); regsat_path_update = file.toString(); } catch(IOException e) {}
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                procent = 0;
                procent_float = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The published string is ignored; onProgressUpdate reads procent_float
                    // instead.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    procent = (int)((total*100)/lenghtOfFile);
                    procent_float = (float) total/ (float) lenghtOfFile;
                    procent_float = (float)(procent_float*100);
                    output.write(data, 0, count);
                    // отмена загрузки и обновления
                    if (cancel) {
                        procent = 0;
                        procent_float = 0;
                        break;
                    }
                }
                output.flush();
                output.close();
                input.close();

                // cancel is cleared here so the next press of start does not stop at once, and the
                // task returns before any install.
                if (cancel) {
                    cancel = false;
                    procent = 0;
                    procent_float = 0;
                    return null;
                }

                // установка клона
                String fileName = regsat_path_update;

                // установка для Андроид 8
                if (Build.VERSION.SDK_INT >= 26) {
                    InstallPackage();
                } else {   // установка для Андроид 7 и раньше
                    // NEW_TASK is set and the file Uri is passed with the package archive MIME
                    // type, after which this screen closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                    startActivity(intent);
                    // закрываем окно клонирования
                    finish();
                }

            } catch (Exception e) {}

            return null;
        }

        // что делаем во время загрузки файла
        @Override
        protected void onProgressUpdate(String... progress) {
            if (!cancel) {
                if (Main.my_lang == 0)
                    my_clone_info.setText(Html.fromHtml("Загрузка " + String.format("%.2f", procent_float).replace(",", ".") + "%"));
                if (Main.my_lang == 1)
                    my_clone_info.setText(Html.fromHtml("Завантаження " + String.format("%.2f", procent_float).replace(",", ".") + "%"));
            }   else  {
                my_clone_info.setText(Html.fromHtml(update_info));
            }
        }

        // когда загрузка файла окончена
        @Override
        protected void onPostExecute(String unused) {
            if (Main.my_lang==0) {my_clone_start.setText("Клонировать");}
            if (Main.my_lang==1) {my_clone_start.setText("Клонувати");}
            if (procent==100) {
                if (Main.my_lang==0) my_clone_info.setText("Ожидайте... Установка программы...");
                if (Main.my_lang==1) my_clone_info.setText("Очікуйте... Встановлення програми...");
            } else {
                my_clone_info.setText("");
            }
        }
    }

    public void my_clone_back_click(View v){
        finish();
    }

    // процедура проверки разрешений установки клона
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= 26) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        // все разрешено
                        Permission_Clone = true;
                        start_clone();
                    }
                }
            }
        }
    }

    /**
     * On API 26 and newer without the permission, the settings screen is opened and execution
     * falls through with Permission_Clone still false, so the insufficient-permission text is
     * shown until onActivityResult retries.
     */
    public void start_clone(){

        // Если разрешено устанавливать не из каталога
        try {
            if ((Build.VERSION.SDK_INT >= 26)){
                if (getApplication().getPackageManager().canRequestPackageInstalls()) {
                    // все разрешено
                    Permission_Clone = true;
                } else {
                    // запрашиваем разрешение на клон
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), 1234);
                }
            }  else {
                // если Андроид ниже 8
                Permission_Clone = true;
            }

        }catch (Exception e){}

        // если нельзя использовать другой источник
        if (!Permission_Clone){
            // сообщаем о недостаточности разрешений
            if (Main.my_lang==0) my_clone_info.setText("Недостаточно разрешений...");
            if (Main.my_lang==1) my_clone_info.setText("Недостатньо дозволів...");

        }  else {
            // если можно устанавливать из других источников
            // то начинаем загрузку файла из сети
            if (my_clone_start.getText().toString().indexOf("Клонировать") != 0 && my_clone_start.getText().toString().indexOf("Клонувати") != 0) {
                // отменяем процесс клонирования
                cancel = true;
                if (Main.my_lang == 0) my_clone_start.setText("Клонировать");
                if (Main.my_lang == 1) my_clone_start.setText("Клонувати");
            } else {
                if (Main.my_lang == 0)
                    my_clone_info.setText(Html.fromHtml("Идет подготовка...<BR>Ожидайте..."));
                if (Main.my_lang == 1)
                    my_clone_info.setText(Html.fromHtml("Йде підготовка...<BR>Очікуйте..."));
                cancel = false;
                procent = 0;
                procent_float = 0;
                download_error = false;
                if (Main.my_lang==0) {my_clone_start.setText("Отмена");}
                if (Main.my_lang==1) {my_clone_start.setText("Відміна");}
                // The link is copied at start time, so a change to update_link during a download
                // does not affect the running task.
                regsat_link = update_link;
                start_Download(regsat_link); // стартуем загрузку клона программы
            }
        }
    }

    /**
     * Click handler for the start button; the same press both starts and cancels, depending on the
     * current label.
     */
    public void my_clone_start_click(View v){
        start_clone();
    }

}
