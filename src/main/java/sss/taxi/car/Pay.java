/*
 * Hosts a WebView that posts a payment form built from fields that Main.get_xml reads out of
 * Main.pay_xml, and keeps all later navigation inside that view. onCreate must run first, because
 * it sets the static web field that show_pay_now and show_pay_now2 post through. The first
 * character of the pay_system field chooses which of the two form layouts is sent. The lifecycle
 * methods keep the static active flag in step with visibility, and onStop sets Main.pay_status to
 * 1 so other code can see that the screen was left.
 */
package sss.taxi.car;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

public class Pay extends Activity {
    /**
     * Static handle to this screen's WebView. It is set in onCreate and cleared in onDestroy only
     * while it still points at this instance's view.
     */
    public static WebView web;
    /**
     * True from onStart or onResume until onStop.
     */
    public static boolean active=false;
    @Override
    public void onStart() {
        super.onStart();  // Всегда вызывайте одноименный метод суперкласса
        active=true;
    }
    @Override
    public void onStop() {
        // Set before super.onStop, so the value is already 1 by the time active turns false.
        Main.pay_status=1;
        super.onStop(); // Всегда вызывайте одноименный метод суперкласса
        active=false;
    }
    protected void onResume (){
        super.onResume();
        active=true;
    }
    @Override
    public void onDestroy()
    {
        WebView w=(WebView)findViewById(R.id.web);
        // Another Pay instance may already have replaced the static reference, so only this
        // instance's own view is cleared, never a newer one.
        if(web==w) web=null;
        if(w!=null) w.destroy();
        super.onDestroy();

    }

    /**
     * Builds a URL-encoded body with a fixed currency and one product whose name is the order
     * reference and whose price is the amount. Name and address fields are always sent empty, and
     * phone and email are filled only when pay_xml has them.
     */
    public void show_pay_now()
    {
        String url="https://secure.wayforpay.com/pay";
        String merchantAccount=Main.get_xml(Main.pay_xml,"account");
        String merchantDomainName=Main.get_xml(Main.pay_xml,"domain");
        String serviceUrl=Main.get_xml(Main.pay_xml,"url");
        String merchantSignature=Main.get_xml(Main.pay_xml,"sign");
        String orderReference=Main.get_xml(Main.pay_xml,"order_id");
        String orderDate=Main.get_xml(Main.pay_xml,"order_date");
        String amount=Main.get_xml(Main.pay_xml,"amount");
        String currency="UAH";
        String productName=orderReference;
        String productPrice=amount;
        String productCount="1";
        String defaultPaymentSystem="card";
        String language="RU";
        // Any my_lang other than 1 keeps the RU language code.
        if(Main.my_lang==1) language="UA";
        String clientFirstName="";
        String clientLastName="";
        String clientAddress="";
        String clientCity="";
        String clientPhone="";
        String clientEmail="";
        String recToken_pay="";
        String recToken=Main.get_xml(Main.pay_xml,"recToken");
        // The recToken pair is appended only when the field is non-empty. If encoding throws,
        // recToken_pay stays empty and the form is posted without it.
        if(recToken.length()>0)
        {
            try {
                recToken_pay = "&recToken=" + URLEncoder.encode(recToken, "UTF-8");
            }catch (Exception e){}
        }
        String mobil=Main.get_xml(Main.pay_xml,"mobil");
        if(mobil.length()>0) clientPhone=mobil;
        String email=Main.get_xml(Main.pay_xml,"email");
        if(email.length()>0) clientEmail=email;
        try {
            // "%5B%5D" is the encoded form of "[]", so the product keys become array-style names
            // such as productName[]. orderTimeout is always "49000".
            String url_post = "serviceUrl=" + URLEncoder.encode(serviceUrl, "UTF-8") + "&merchantAccount=" + URLEncoder.encode(merchantAccount, "UTF-8") + "&merchantAuthType=" + URLEncoder.encode("SimpleSignature", "UTF-8") + "&merchantDomainName=" + URLEncoder.encode(merchantDomainName, "UTF-8") + "&merchantSignature=" + URLEncoder.encode(merchantSignature, "UTF-8") + "&orderReference=" + URLEncoder.encode(orderReference, "UTF-8") + "&orderDate=" + URLEncoder.encode(orderDate, "UTF-8") + "&amount=" + URLEncoder.encode(amount, "UTF-8") + "&currency=" + URLEncoder.encode(currency, "UTF-8") + "&orderTimeout=" + URLEncoder.encode("49000", "UTF-8") + "&language=" + URLEncoder.encode(language, "UTF-8") + recToken_pay + "&defaultPaymentSystem=" + URLEncoder.encode(defaultPaymentSystem, "UTF-8") + "&productName%5B%5D=" + URLEncoder.encode(productName, "UTF-8") + "&productPrice%5B%5D=" + URLEncoder.encode(productPrice, "UTF-8") + "&productCount%5B%5D=" + URLEncoder.encode(productCount, "UTF-8") + "&clientEmail=" + URLEncoder.encode(clientEmail, "UTF-8") + "&clientPhone=" + URLEncoder.encode(clientPhone, "UTF-8") + "&clientFirstName=" + URLEncoder.encode(clientFirstName, "UTF-8") + "&clientLastName=" + URLEncoder.encode(clientLastName, "UTF-8") + "&clientAddress=" + URLEncoder.encode(clientAddress, "UTF-8") + "&clientCity=" + URLEncoder.encode(clientCity, "UTF-8");
            // Every value is URL-encoded, so the body is ASCII whatever the default charset of
            // getBytes. Any exception while building or posting is caught, and the WebView then
            // shows nothing.
            web.postUrl(url, url_post.getBytes());
        }catch (Exception e){}
    }
    /**
     * Second form layout. Every field, including currency, lang and signature, comes from pay_xml
     * unchanged and is not computed here. rectoken is sent even when it is empty.
     */
    public void show_pay_now2()
    {
        try {
            String url = "https://pay.fondy.eu/api/checkout/redirect/";
            String order_id = Main.get_xml(Main.pay_xml, "order_id");
            String order_desc = Main.get_xml(Main.pay_xml, "order_desc");
            String currency = Main.get_xml(Main.pay_xml, "currency");
            String amount = Main.get_xml(Main.pay_xml, "amount");
            String merchant_id = Main.get_xml(Main.pay_xml, "merchant_id");
            String required_rectoken = Main.get_xml(Main.pay_xml, "required_rectoken");
            String rectoken = Main.get_xml(Main.pay_xml, "rectoken");
            String server_callback_url = Main.get_xml(Main.pay_xml, "server_callback_url");
            String lang = Main.get_xml(Main.pay_xml, "lang");
            String signature = Main.get_xml(Main.pay_xml, "signature");

            String url_post = "amount=" + URLEncoder.encode(amount, "UTF-8") + "&currency=" + URLEncoder.encode(currency, "UTF-8") + "&lang=" + URLEncoder.encode(lang, "UTF-8") + "&merchant_id=" + URLEncoder.encode(merchant_id, "UTF-8") + "&order_desc=" + URLEncoder.encode(order_desc, "UTF-8") + "&order_id=" + URLEncoder.encode(order_id, "UTF-8") + "&rectoken=" + URLEncoder.encode(rectoken, "UTF-8") + "&required_rectoken=" + URLEncoder.encode(required_rectoken, "UTF-8") + "&server_callback_url=" + URLEncoder.encode(server_callback_url, "UTF-8") + "&signature=" + URLEncoder.encode(signature, "UTF-8");
            web.postUrl(url, url_post.getBytes());
        }catch (Exception e){}
    }

    /**
     * setContentView must come before findViewById. The client is installed before the post so
     * that redirects from the payment page stay in this WebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        web=(WebView)findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new MyWebViewClient());
        // indexOf(...)==0 means "starts with", so "12" picks the first layout and "21" the second.
        // Only one branch can match because only the first character is tested. Any other leading
        // character loads nothing.
        if(Main.get_xml(Main.pay_xml,"pay_system").indexOf("1")==0) show_pay_now();
        if(Main.get_xml(Main.pay_xml,"pay_system").indexOf("2")==0) show_pay_now2();

    }
    // Keeps every navigation inside the payment WebView
    private class MyWebViewClient extends WebViewClient {
        /**
         * Older string-based callback. Loading the URL into the same view and returning true keeps
         * the page from opening in an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Request-based overload used on newer Android versions. It does the same as the string
         * version.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

}
