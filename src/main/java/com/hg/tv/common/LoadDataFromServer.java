/*
 * Sends HTTP and HTTPS requests to the app's server and uploads text, images and video as
 * multipart forms. Results come back either as response strings or through OkHttpUtils callbacks.
 * Public dopost and doget choose a path from the URL: any URL containing "https" goes through
 * doSSl, which opens an HttpsURLConnection trusting only a certificate read from the app's assets,
 * while other URLs go to private OkHttp or HttpURLConnection helpers. Upload methods either write
 * multipart bodies by hand around the shared BOUNDARY constant or use OkHttpUtils form builders,
 * with uriToFile turning image URIs into files for them. printLog writes one debug entry per
 * exchange, and the methods returning a String block until it ends, so on Android they must run
 * off the main thread.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.SSLSocketClient;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All request methods are static and share only the static client field; Obj2Map is the one member
 * that needs an instance.
 */
public class LoadDataFromServer {
  public static final String TAG_PLUS = "_T";
  /**
   * TAG evaluates to "LoadDataFromServer_T"; printLog swaps the "_T" suffix to mark ad requests.
   */
  public static final String TAG = LoadDataFromServer.class.getSimpleName() + TAG_PLUS;
  /**
   * Media type for the raw JSON bodies built by dopost and dopostUSER.
   */
  public static final MediaType JSON
                                 = MediaType.parse("application/json; charset=utf-8");
  private static String PROTOCOL = "TLS";
  private static String TYPE = "X.509";
  Context context;

  /**
   * Routes a POST: with "https" anywhere in the URL, the pinned-certificate doSSl path writes
   * params as the raw body; otherwise the OkHttp helper sends it as JSON. Both paths return "" on
   * failure instead of throwing.
   */
  public static String dopost(String url, String params, Context context) {
    if (url.contains("https")) {
      return doSSl(url, context, "POST",params);
    }
    return dopost(url, params);
  }

  /**
   * Same routing for GET; doSSl is given an empty param, so it opens no output stream and sends no
   * body.
   */
  public static String doget(String url, Context context) {
    if (url.contains("https")) {
      return doSSl(url, context, "GET", "");
    }
    return doget(url);
  }

  /**
   * Shared by dopost and dopostUSER; each call replaces it with a freshly built client, so
   * settings from one method do not carry over to the other.
   */
  static OkHttpClient client;

  /**
   * Blocking OkHttp POST of json with 60-second connect, read and write timeouts. Any exception
   * (bad URL, network, TLS) leaves the result "", and the exchange is logged either way.
   */
  private static String dopost(String url, String json) {
    String responses = "";
      try {
        RequestBody body = RequestBody.create(JSON, json);
        if(client == null) {
          client = new OkHttpClient();
        }
        // Host name checks and the socket factory come from SSLSocketClient, so https URLs
        // reaching this helper use its rules, not the asset certificate that doSSl uses.
        client = new OkHttpClient().newBuilder()
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())//https
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
        Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
        Response response = client.newCall(request).execute();
        // OkHttp's execute does not throw on a 4xx or 5xx status, so an error page body is
        // returned just like a success body.
        responses = response.body().string();
      } catch (Exception e) {
        e.printStackTrace();
      }
    printLog("dopost", url, "POST", json, responses,null);
    return responses;
  }

  /**
   * 设置了device和vendor请求头
   * @param url
   * @param json
   * @return
   */
  //USER
  public static String dopostUSER(String url, String json, String vendor,String user) {
    // Like dopost but with OkHttp's default timeouts and two extra headers. The parameter named
    // vendor fills the "device" header and user fills the "vendor" header, and printLog records
    // that same mapping.
    String responses = "";
    try {
      RequestBody body = RequestBody.create(JSON, json);
      if(client == null) {
        client = new OkHttpClient();
      }
      client = new OkHttpClient().newBuilder()
          .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
          .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())//https
          .build();
      Request request = new Request.Builder()
          .url(url)
          .post(body)
          .addHeader("device",vendor)
          .addHeader("vendor",user)
          .build();
      Response response = client.newCall(request).execute();
      responses = response.body().string();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The header map is built only so printLog can show what was sent.
    Map<String, String> map = new HashMap<>();
    map.put("device",vendor);
    map.put("vendor",user);
    printLog("dopostUSER", url, "POST", json, responses, map);
    return responses;
  }
  // getUSER
  public static String dogetUserGet(String myurl, String vendor, String device,Context context) {
    // Blocking GET over the pinned-certificate connection with device and vendor headers; here
    // each parameter fills the header of its own name. The body is read as UTF-8 only when the
    // status is 200; any other status or an exception returns "".
    long startTime = System.currentTimeMillis();
    String response = "";
    BufferedReader in=null;
    HttpsURLConnection conn = null;
    InputStream in2 = null;
    StringBuilder sb = new StringBuilder();
    try {
      long sslTime = System.currentTimeMillis();
      conn = setSSLSocketFactory(myurl,context);
      // The certificate is parsed on every call, so this logs how much of the request time it
      // takes.
      Logi.i("setSSLSocketFactory cost(ms):" + (System.currentTimeMillis() - sslTime));
      conn.setRequestMethod("GET");
      conn.setReadTimeout(60000);//毫秒
      conn.setConnectTimeout(60000);// 指定连接超时时间，毫秒
      conn.setRequestProperty("device",device);
      conn.setRequestProperty("vendor",vendor);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      // Lines are joined without separators, so a multi-line body comes back as a single line.
      if (conn.getResponseCode() == 200) {
        in2 = conn.getInputStream();
        in = new BufferedReader(new InputStreamReader(in2, "UTF-8"));
        String line = in.readLine();
        while (line != null) {
          sb.append(line);
          line = in.readLine();
        }
        response = sb.toString();
      }
    } catch (Exception e) {
      Logi.e(e);
    }

    // Cleanup runs after success and failure alike; the catch above covers every exception from
    // the request, so this point is always reached.
    try {
      if(in != null) {
        in.close();
      }
      if(in2 != null) {
        in2.close();
      }
      if(conn != null) {
        conn.disconnect();
      }
      Logi.i("dogetresult " + (System.currentTimeMillis() - startTime) + "ms >>>" + myurl + ">> " + response);
    } catch (Exception e) {
      Logi.e(e);
    }
    return response;
  }

  /**
   * Plain HTTP GET with 60-second timeouts and caching allowed. The body is read with the platform
   * default charset and line breaks are dropped. HttpURLConnection throws from getInputStream on a
   * 4xx or 5xx status, so those cases return "".
   */
  private static String doget(String url) {
    long startTime = System.currentTimeMillis();
    String responsemsg = "";
    HttpURLConnection conn = null;
    try {
      URL obj = new URL(url);
      conn = (HttpURLConnection) obj.openConnection();
      conn.setDoInput(true);
      conn.setRequestMethod("GET");
      conn.setReadTimeout(60000);//毫秒
      conn.setConnectTimeout(60000);// 指定连接超时时间，毫秒
      conn.setUseCaches(true);
      conn.setRequestProperty("User-Agent", "hgvd");
      conn.connect();
      BufferedReader in = new BufferedReader(new InputStreamReader(
          conn.getInputStream()));
      String inputLine;
      StringBuffer sb = new StringBuffer();
      while ((inputLine = in.readLine()) != null) {
        sb.append(inputLine);
      }
      responsemsg = sb.toString();
    } catch (Exception e) {
      Logi.e(e);
    }
    // Reached on both paths, so the connection is released even after an exception.
    if (conn != null) {
      conn.disconnect();
    }
    printLog("doget", url, "GET", "", responsemsg,null);
    return responsemsg;
  }

  // 非https 发表评论
  public static void doSSL_talkPublish(String gid,String uid, String brief, List<InputStream> list) {
    // Posts a comment to the article-create endpoint over plain HttpURLConnection by writing the
    // multipart body by hand: a "json" text part, then one image/jpeg "file" part per stream, each
    // with the file name a.jpg. Title, body and the media length fields are fixed values, so only
    // uid, gid and brief vary. Nothing is returned; failures are only logged.
    JSONObject jsonObj = new JSONObject();
    try {

      jsonObj.put("uid",uid);
      jsonObj.put("gid", gid);
      jsonObj.put("title"," ");
      jsonObj.put("body"," ");
      jsonObj.put("brief",brief);
      jsonObj.put("videoHeight","0");
      jsonObj.put("videoWidth","0");
      jsonObj.put("videoLength","0");
      jsonObj.put("audioLength","0");
    } catch (JSONException e) {
      e.printStackTrace();
    }


    String json = jsonObj.toString();
    // The URL is built from Constants.HTTP_BASE_A, so whether this goes over TLS depends on that
    // base; no pinned certificate is applied here.
    String url = Constants.HTTP_BASE_A + "/server/article/create";

    HttpURLConnection conn = null;
    try {
      URL url1 = new URL(url);
      conn = (HttpURLConnection) url1.openConnection();

      conn.setReadTimeout(60 * 1000); // 读取超时60秒
      conn.setConnectTimeout(60 * 1000);

      conn.setDoOutput(true); // 允许输出流
      conn.setDoInput(true); // 允许输入流
      conn.setUseCaches(false); // 不允许使用缓存
      conn.setRequestMethod("POST"); // 请求方式

      conn.setRequestProperty("Accept-Charset", "UTF-8");// 设置编码
      conn.setRequestProperty("Connection", "keep-alive");
      // The boundary in this header must match the one used in every delimiter below, or the
      // server cannot split the parts.
      conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
      DataOutputStream dataos = new DataOutputStream(conn.getOutputStream());
      // The json part is sent once, with or without images; each image part then starts on a
      // new line.
      StringBuffer sbjson = new StringBuffer();
      sbjson.append("--");
      sbjson.append(BOUNDARY);
      sbjson.append("\r\n");
      sbjson.append("Content-Disposition: form-data; name=\"" + "json" + "\"" + "\r\n");//name为服务端接收参数的字段名
      sbjson.append("Content-Type: text/plain; charset=UTF-8 " + "\r\n");
      sbjson.append("\r\n");
      sbjson.append(json+"\r\n");
      // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
      // charset declared for the part.
      dataos.write(sbjson.toString().getBytes());
      for (int i= 0; i < list.size(); i++) {
        StringBuffer sb = new StringBuffer();

        // This CRLF ends the previous part's data before the next delimiter; image bytes are
        // written with no line break after them.
        sb.append("\r\n");
        sb.append("--");
        sb.append(BOUNDARY);
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + "a" + ".jpg"+"\"" + "\r\n");//filename后面的是客户端传到服务端的文件名字
        sb.append("Content-Type: image/jpeg"  + "\r\n");
        sb.append("\r\n");

        dataos.write(sb.toString().getBytes());
        dataos.flush();
        InputStream  is = list.get(i);
        // Each image is copied in 1 KB chunks, so a large file never sits whole in memory. Each
        // stream is closed here once copied, so the caller must not reuse the list's streams.
        byte[] bytes = new byte[1024];
        int len;
        while ((len = is.read(bytes)) != -1) {
          dataos.write(bytes, 0, len);
        }
        is.close();
      }
      //=== 上传图片结束
      StringBuffer sb1 = new StringBuffer();
      sb1.append("\r\n");
      sb1.append("--"); // 必须多两道线
      sb1.append(BOUNDARY);
      sb1.append("--");
      sb1.append("\r\n");
      dataos.write(sb1.toString().getBytes());
      dataos.flush();
      dataos.close();
      // getResponseCode sends the request and waits. getInputStream below throws for a 4xx or 5xx
      // status, which lands in the catch and is only logged.
      int responseCode = conn.getResponseCode();
      Logi.i("postResponseCode() = " + responseCode);
      StringBuffer sb2 = new StringBuffer();
      BufferedReader in = new BufferedReader(
          new InputStreamReader(conn.getInputStream()));
      String line;
      while ((line = in.readLine()) != null)
      {
        sb2.append(line);
        // Unlike doget, line breaks are kept here as "\n".
        sb2.append("\n");
      }
      in.close();
      printLog("doSSL_talkPublish", url, "POST", "", sb2.toString(),null);

    } catch (Exception e) {
      Logi.i("上传图片出错:" + e.toString());
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
  /**
   * 发布评论（文本、图片或视频）
   * @param jsonObject
   * @param list
   * @param isvideo
   * @param context
   */
  public static void upload_talk_ublish(JSONObject jsonObject,
      List<LocalMedia> list, int isvideo,Context context) {
    // Shows a progress toast, then posts asynchronously. Every callback dismisses it, shows a
    // toast and calls onBackPressed, so context must be an Activity or the cast throws inside the
    // callback.
    final LoadProgressbarToast loadProgressbarToast = new LoadProgressbarToast(context);
    loadProgressbarToast.showProgressBar("正在上传中...");
    // A client with 60-second connect and read timeouts is passed to OkHttpUtils.initClient before
    // the request is built.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
        .readTimeout(60000L, TimeUnit.MILLISECONDS)
        .build();
    OkHttpUtils.initClient(client);
    final String url = Constants.HTTP_BASE_A + "/server/article/create";
    Logi.i("---type为" + isvideo);
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept-Charset", "UTF-8");// 设置编码
    headers.put("Connection", "keep-alive");
    // With no media, the request falls back to text mode whatever isvideo was, so modes 1 and 2
    // can rely on at least one entry; case 2 reads list.get(0).
    if(list.size() ==0){
        isvideo = 0;
    }
    // 0 sends the JSON as the raw body, 1 a multipart form with one "image" file per entry, and 2
    // the video plus a thumbnail. Any other value matches no case and nothing is sent.
    switch (isvideo) {
      case 0:
        //文本
        try {
          // 通过okhttp3发送请求
            OkHttpUtils.postString()
              .url(url)
              .content(jsonObject.toString())
              .mediaType(MediaType.parse("application/json; charset=utf-8"))
              .headers(headers)
              .build()
              .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                  loadProgressbarToast.dismiss();
                  Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                  Logi.i("-------------错误" + e.toString());
                  ((Activity)context).onBackPressed();
                }

                @Override
                public void onResponse(String string, int id) {
                  loadProgressbarToast.dismiss();
                  try {
                  JSONObject jsonObject1 = new JSONObject(string);
                    // The server reports success with status "0", and any other value shows the
                    // failure toast. A body that is not JSON or lacks status throws JSONException,
                    // which skips onBackPressed but still reaches printLog.
                    if("0".equals(jsonObject1.getString("status"))){
                      Toast.makeText(context,"发送成功！",Toast.LENGTH_LONG).show();
                    }else{
                      Toast.makeText(context,"发送失败！",Toast.LENGTH_LONG).show();
                    }
                    ((Activity)context).onBackPressed();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  printLog("doSSL_talkPublish", url, "POST", "", string,null);
                }
              });
        } catch (final Exception e) {
          e.printStackTrace();
        }
        break;
      case 1:
        //图片（图片 + 文字）
        headers.put("Content-Type","multipart/form-data");
        try {

          PostFormBuilder postFormBuilder = OkHttpUtils.post();
          int i = 0;
          for (LocalMedia localMedia : list) {
            // File names count up from zero: three entries upload img0.jpg, img1.jpg and img2.jpg,
            // all under the form field "image".
            postFormBuilder.addFile("image",  "img" + i + ".jpg", new File(localMedia.getPath()));
            i++;
          }
          postFormBuilder
              .url(url)
              .addParams("json", jsonObject.toString())
              .headers(headers)
              .build()
              .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                  loadProgressbarToast.dismiss();
                  Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                  Logi.i("-------------错误" + e.toString());
                  ((Activity)context).onBackPressed();
                }
                @Override
                public void onResponse(String string, int id) {
                  loadProgressbarToast.dismiss();
                  try {
                    JSONObject jsonObject = new JSONObject(string);
                    if("0".equals(jsonObject.getString("status"))){
                      Toast.makeText(context,"发送成功！",Toast.LENGTH_LONG).show();
                    }else{
                      Toast.makeText(context,"发送失败！",Toast.LENGTH_LONG).show();
                    }
                    ((Activity)context).onBackPressed();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  printLog("doSSL_talkPublish", url, "POST", "", string,null);
                }
              });
        } catch (final Exception e) {
          e.printStackTrace();
        }
        break;
      case 2:
        //视频（图片 + 视频 + 文字）
        headers.put("Content-Type","multipart/form-data");
        try {
          OkHttpUtils.post()
              .addFile("image",  "videopic.jpg", new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"videopic.jpg"))
              .addFile("video",  "video.mp4", new File(list.get(0).getPath()))
              .url(url)
              .addParams("json", jsonObject.toString())
              .headers(headers)
              .build()
              .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                  loadProgressbarToast.dismiss();
                  Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                  Logi.i("-------------错误" + e.toString());
                  ((Activity)context).onBackPressed();
                }
                @Override
                public void onResponse(String string, int id) {
                  loadProgressbarToast.dismiss();
                  try {
                    JSONObject jsonObject = new JSONObject(string);
                    if("0".equals(jsonObject.getString("status"))){
                      Toast.makeText(context,"发送成功！",Toast.LENGTH_LONG).show();
                    }else{
                      Toast.makeText(context,"发送失败！",Toast.LENGTH_LONG).show();
                    }
                    ((Activity)context).onBackPressed();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  printLog("doSSL_talkPublish", url, "POST", "", string,null);
                }
              });
        } catch (final Exception e) {
          e.printStackTrace();
        }
        break;
    }

  }
  /**
   * 申请账户
   * @param jsonObject
   * @param list
   */
  public static void doOrder(Context context,String jsonObject,List<Uri> list,String isUserId,
                             StringCallback stringCallback){
    // Sends an account application as a multipart form with the JSON string in the "json" field,
    // and the result goes to the caller's callback. "1" needs three image URIs (ID front, back and
    // holding photo at indices 0, 1 and 2); "2" or "3" need two (holding photo, then license). Too
    // few entries throw IndexOutOfBoundsException, caught below, so no request is made and the
    // callback is never called.
    String url = Constants.HTTP_BASE_A + "/server/official/account/apply";
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept-Charset", "UTF-8");// 设置编码
    headers.put("Connection", "keep-alive");
    headers.put("Content-Type","multipart/form-data");
    try {
      if("1".equals(isUserId)) {
        // 通过okhttp3发送请求
        OkHttpUtils.post()
            .addFile("IDCardFront", "IDCardFront.jpg", uriToFile(list.get(0),context))
            .addFile("IDCardBack", "IDCardBack.jpg", uriToFile(list.get(1),context))
            .addFile("IDCardPerson", "IDCardPerson.jpg", uriToFile(list.get(2),context))
            .url(url)
            .addParams("json", jsonObject)
            .headers(headers)
            .build()
            .execute(stringCallback);
      }else if("2".equals(isUserId) || "3".equals(isUserId)){
        OkHttpUtils.post()
            .addFile("IDCardPerson", "IDCardPerson.jpg", uriToFile(list.get(0),context))
            .addFile("license", "license.jpg", uriToFile(list.get(1),context))
            .url(url)
            .addParams("json", jsonObject)
            .headers(headers)
            .build()
            .execute(stringCallback);
      }else{
        // Any other isUserId only logs, so the callback is not called in this case either.
        Logi.e("isvideo 参数错误。");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Delimiter shared by the hand-built multipart bodies in doSSL_talkPublish and doSSL2; the same
   * value goes into the Content-Type header and every part delimiter.
   */
  private final static String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
  /**
   * Uploads a fixed JSON object, with text as its content, together with images. For https URLs it
   * writes a json part followed by an image part for each stream, so the json repeats once per
   * stream and an empty list sends only the closing delimiter. For other URLs it ignores the list
   * and uploads the file a.jpg from the external storage root. Nothing is returned; failures are
   * logged.
   */
  public static void doSSL2(String myurl, Context context, String filePath, String text, List<InputStream> list) {
    HttpURLConnection conn = null;

    JSONObject jsonObj = new JSONObject();
    try {

      jsonObj.put("uid", "6155514050936634368");
      jsonObj.put("to", "user@mail.example");
      jsonObj.put("subject", "测试一波");

      jsonObj.put("cc", "");

      jsonObj.put("content", text);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = jsonObj.toString();
    Logi.i("构造完json");

    File file = new File(Environment.getExternalStorageDirectory() + "/a.jpg");

    Logi.i("构造完file");
    try {

      if (myurl.contains("https")) {//https
        Logi.i("执行https");
        try {
          // If building the pinned connection fails (missing asset or bad certificate), the method
          // returns before anything is sent.
          conn = setSSLSocketFactory(myurl,context);
        } catch (Exception e) {
          Logi.i("上传图片出错:" + e.toString());
          return;
        }
        conn.setConnectTimeout(60 * 1000);//单位为毫秒 ms
        conn.setReadTimeout(60 * 1000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Accept-Charset", "UTF-8");// 设置编码
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // Each iteration writes a delimiter, the json part, a second delimiter and an image
        // header, then the image bytes, all into the same body.
        for (int i= 0; i < list.size(); i++) {
          StringBuffer partHeader = new StringBuffer();
          partHeader.append("--");
          partHeader.append(BOUNDARY);
          partHeader.append("\r\n");
          partHeader.append("Content-Disposition: form-data; name=\"" + "json" + "\"" + "\r\n");
          partHeader.append("Content-Type: text/plain; charset=UTF-8 " + "\r\n");
          partHeader.append("\r\n");
          partHeader.append(json + "\r\n");
          partHeader.append("\r\n");
          partHeader.append("--");
          partHeader.append(BOUNDARY);
          partHeader.append("\r\n");
          partHeader.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + "a" + ".jpg" + "\"" + "\r\n");
          partHeader.append("Content-Type: image/jpeg" + "\r\n");
          partHeader.append("\r\n");
          out.write(partHeader.toString().getBytes());
          out.flush();
          InputStream is = list.get(i);
          byte[] bytes = new byte[1024];
          int len;
          while ((len = is.read(bytes)) != -1) {
            out.write(bytes, 0, len);
          }
          is.close();
        }
        //=== 上传图片结束

        StringBuffer endBuffer = new StringBuffer();
        endBuffer.append("\r\n");
        endBuffer.append("--"); // 必须多两道线
        endBuffer.append(BOUNDARY);
        endBuffer.append("--");
        endBuffer.append("\r\n");
        out.write(endBuffer.toString().getBytes());
        out.flush();
        out.close();
        int responseCode = conn.getResponseCode();
        Logi.i("postResponseCode() = " + responseCode);

        StringBuffer sb2 = new StringBuffer();
        BufferedReader in2 = new BufferedReader(
            new InputStreamReader(conn.getInputStream()));
        String line2;
        while ((line2 = in2.readLine()) != null)
        {
          sb2.append(line2);
          sb2.append("\n");
        }
        in2.close();
        Logi.i("返回:" + sb2.toString());
        // The https branch disconnects and returns here, so the code below runs only for non-https
        // URLs; the finally block runs on this return too.
        if (conn != null) {
          conn.disconnect();
        }
        return;
      }

      Logi.i("执行http");
      conn = (HttpURLConnection) new URL(myurl).openConnection();
      conn.setConnectTimeout(60 * 1000);//单位为毫秒 ms
      conn.setReadTimeout(60 * 1000);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");

      conn.setRequestProperty("Accept-Charset", "UTF-8");// 设置编码
      conn.setRequestProperty("Connection", "keep-alive");
      conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);
      DataOutputStream out = new DataOutputStream(conn.getOutputStream());
      StringBuffer partHeader = new StringBuffer();
      partHeader.append("--");
      partHeader.append(BOUNDARY);
      partHeader.append("\r\n");
      partHeader.append("Content-Disposition: form-data; name=\"" + "json" + "\"" + "\r\n");
      partHeader.append("Content-Type: text/plain; charset=UTF-8 " + "\r\n");
      partHeader.append("\r\n");
      partHeader.append(json + "\r\n");
      partHeader.append("--");
      partHeader.append(BOUNDARY);
      partHeader.append("\r\n");
      partHeader.append("Content-Disposition: form-data; name=\"" +"file" +  "\"; filename=\"" + "a"  + ".jpg" + "\"" + "\r\n");
      partHeader.append("Content-Type: image/jpeg" + "\r\n");
      partHeader.append("\r\n");
      out.write(partHeader.toString().getBytes());
      out.flush();
      // Only this branch reads from disk; a FileNotFoundException when a.jpg is absent is caught
      // and logged below.
      InputStream fileStream = new FileInputStream(file);
      byte[] buffer = new byte[1024];
      int i;
      while (true) {
        i = fileStream.read(buffer);
        if (i == -1) {
          break;
        }
        out.write(buffer, 0, i);
      }
      fileStream.close();
      StringBuffer endBuffer = new StringBuffer();
      endBuffer.append("\r\n");
      endBuffer.append("--");
      endBuffer.append(BOUNDARY);
      endBuffer.append("--");
      out.write(endBuffer.toString().getBytes());
      // Logs the json and file part headers as sent, without the image bytes.
      Logi.i("上传的数据" + partHeader.toString());
      out.flush();
      out.close();
      int responseCode = conn.getResponseCode();
      Logi.i("postResponseCode() = " + responseCode);
      StringBuffer responseBuffer = new StringBuffer();
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(conn.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null)
      {
        responseBuffer.append(line);
        responseBuffer.append("\n");
      }
      reader.close();
      Logi.i("返回:" + responseBuffer.toString());

    } catch (Exception e) {
      Logi.i("上传图片出错:" + e.toString());
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }


  /**
   * Performs a GET or another method over a connection trusting only the asset certificate. The
   * body is read as UTF-8 only on status 200; other statuses and exceptions return "". A failure
   * while building the connection is caught like any other, so callers always get a string.
   */
  private static String doSSl(final String url, final Context context,
                              final String method, final String param) {
    long startTime = System.currentTimeMillis();
    String responsemsg = "";
    StringBuilder sb = new StringBuilder();
    HttpsURLConnection conn = null;
    BufferedReader in=null;
    InputStream in2 = null;
    try {
      long sslTime = System.currentTimeMillis();
      conn = setSSLSocketFactory(url,context);
      Logi.i("setSSLSocketFactory cost(ms):" + (System.currentTimeMillis() - sslTime));
      conn.setRequestMethod(method);
      conn.setReadTimeout(60000);//毫秒
      conn.setConnectTimeout(60000);// 指定连接超时时间，毫秒
      // Output stays off for GET; doget also passes "", so no stream is opened for it.
      if(!"GET".equals(method)){
        conn.setDoOutput(true);
      }

      conn.setDoInput(true);
      conn.setUseCaches(false);
      OutputStream os = null;
      // TextUtils.isEmpty is true for both null and "", so neither opens the output stream and a
      // POST with "" sends an empty body.
      if(!TextUtils.isEmpty(param)) {
        os = conn.getOutputStream();//获取输出流
        // The param bytes use the platform default charset.
        os.write(param.getBytes());// 输出
        os.flush();//刷新
      }
      if(os != null) {
        os.close();
      }
      if (conn.getResponseCode() == 200) {
        in2 = conn.getInputStream();
        in = new BufferedReader(new InputStreamReader(in2, "UTF-8"));
        String line = in.readLine();
        while (line != null) {
          sb.append(line);
          line = in.readLine();
        }
        responsemsg = sb.toString();
      }
    } catch (Exception e) {
      Logi.e(e);
    }

    // Streams close in order (reader, raw stream, then connection); a failure here is logged and
    // the collected response is still returned.
    try {
      if(in != null) {
        in.close();
      }
      if(in2 != null) {
        in2.close();
      }
      if(conn != null) {
        conn.disconnect();
      }
      printLog("doSSl", url, method, param, responsemsg,null);
    } catch (Exception e) {
      Logi.e(e);
    }
    return responsemsg;
  }
  /**
   * Builds an HttpsURLConnection whose TLS layer trusts only the certificate read from the app's
   * assets. The steps are to parse it as X.509, place it in an empty key store, derive trust
   * managers from that store and initialise a TLS SSLContext with them. The certificate is parsed
   * again on every call. A URL that does not open an HttpsURLConnection fails the cast with
   * ClassCastException.
   */
  private static HttpsURLConnection setSSLSocketFactory(String url,Context context) throws Exception {
    HttpsURLConnection httpsURLConnection = null;
    InputStream inputStream = null;// 得到证书的输入流
    Logi.i("---------新证书");
    inputStream = context.getAssets().open("cctv2_20190529.crt");// 读取内置的服务器证书
    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    Certificate ca = cf.generateCertificate(inputStream);

    String keyStoreType = KeyStore.getDefaultType();
    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
    // Load KeyStore Store to Get Certificate
    keyStore.load(null, null);
    // A KeyStore must be loaded before entries are added; load(null, null) above creates it empty.
    // The alias is arbitrary because this is the only entry.
    keyStore.setCertificateEntry("ca", ca);
    // Create a TrustManager that trusts the CA in our KeyStore
    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
    tmf.init(keyStore);

    // Create a SSLContext with the SSLTrustManager
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // Null key managers mean no client certificate is presented; a null SecureRandom selects the
    // default source.
    sslContext.init(null, tmf.getTrustManagers(), null);// 使用我们的证书来匹配对方那边的证书
    httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
    // The factory applies to this connection only, not to HttpsURLConnection's process-wide
    // default.
    httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
    return httpsURLConnection;
  }
  /**
   * Same construction as setSSLSocketFactory in fewer steps, without the log line or a separate
   * stream variable.
   */
  private static HttpsURLConnection setSSLSocketFactory2(String url,Context context) throws Exception {
    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    Certificate ca = cf.generateCertificate(context.getAssets().open("cctv2_20190529.crt"));
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    keyStore.load(null, null);
    keyStore.setCertificateEntry("ca", ca);
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(keyStore);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, tmf.getTrustManagers(), null);
    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
    httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
    return httpsURLConnection;
  }
  // 发评论
  public static void doSSL_sendcomment(String myurl, Context context, String filePath, Uri uri,String vpath,int isvideo) {
    // Posts a comment as a multipart form; the filePath argument is sent as the "json" form field.
    // isvideo 0 uploads the image at uri, and 1 uploads the video at vpath plus the videopic.jpg
    // thumbnail; other values send nothing. Callbacks only log, so the caller learns nothing of
    // the result.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(60000L,TimeUnit.MILLISECONDS)
        .readTimeout(60000L,TimeUnit.MILLISECONDS)
        .build();
    // A client with 60-second timeouts is passed to OkHttpUtils.initClient before the form is
    // built, as in upload_talk_ublish.
    OkHttpUtils.initClient(client);
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept-Charset", "UTF-8");// 设置编码
    headers.put("Connection", "keep-alive");
    headers.put("Content-Type","multipart/form-data");
    try {
      if (isvideo == 0) {
        // 通过okhttp3发送请求
       OkHttpUtils.post()
            .addFile("image",  "img.jpg", uriToFile(uri, context))
            .url(myurl)
            .addParams("json", filePath)
            .headers(headers)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                Logi.i("-------------错误" + e.toString());
              }

              @Override
              public void onResponse(String string, int id) {
                Logi.i("-----Response" + string);
              }
            });
      } else if(isvideo == 1){
        OkHttpUtils.post()
            .addFile("video",  "video.mp4", new File(vpath))
            .addFile("image",  "img.jpg", new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"videopic.jpg"))
            .url(myurl)
            .addParams("json", filePath)
            .headers(headers)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                Logi.i("-------------错误" + e.toString());
              }
              @Override
              public void onResponse(String string, int id) {
                Logi.i("-----Response" + string);
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Copies each field declared on the object's runtime class into a map keyed by field name,
 * including private and static ones. Inherited fields are absent, since getDeclaredFields lists
 * only the class's own fields.
 */
public  Map<String, Object> Obj2Map(Object obj) throws Exception {
  Map<String, Object> data = new HashMap<String, Object>();
  Field[] fields = obj.getClass().getDeclaredFields();
  for (Field f : fields) {
    // setAccessible lets f.get read private fields; any reflection failure propagates to the
    // caller through throws Exception.
    f.setAccessible(true);
    data.put(f.getName(), f.get(obj));
  }
  return data;
}



  /**
   * Same form layout as doSSL_sendcomment, but it reports through the caller's callback, sends no
   * thumbnail with a video and does not call initClient. Other isvideo values only log and send
   * nothing, so the callback is never called.
   */
  public static void upload(final String myurl, Context context, final String filePath, Uri uri,String vpath, int isvideo,StringCallback callback) {
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept-Charset", "UTF-8");// 设置编码
    headers.put("Connection", "keep-alive");
    headers.put("Content-Type","multipart/form-data");
    try {
      if (isvideo == 0) {
        // 通过okhttp3发送请求
        OkHttpUtils.post()
            .addFile("image",  "img.jpg",uriToFile(uri, context))
            .url(myurl)
            .addParams("json", filePath)
            .headers(headers)
            .build()
            .execute(callback);
      } else if(isvideo == 1){
        OkHttpUtils.post()
            .addFile("video",  "video.mp4", new File(vpath))
            .url(myurl)
            .addParams("json", filePath)
            .headers(headers)
            .build()
            .execute(callback);
      } else{
        Logi.e("isvideo 参数错误。");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resolves an image URI to a File. For "file" URIs the path is decoded and matched against
   * MediaStore image rows; for "content" URIs the DATA column is read. Any other scheme, or a
   * content URI with no row or path, returns null.
   */
  public static File uriToFile(Uri fileUrl,Context context) {
    String uriString = null;
    if ("file".equals(fileUrl.getScheme())) {
      uriString = fileUrl.getEncodedPath();
      if(uriString != null) {
        uriString = Uri.decode(uriString);

        ContentResolver cr = context.getContentResolver();
        StringBuffer buff = new StringBuffer();
        buff.append("(")
            .append(MediaStore.Images.ImageColumns.DATA)
            .append("=")
            .append("?")
            .append(")");
        // The selection is "(_data=?)" with the path bound as an argument, so quotes or other
        // special characters in the path need no escaping.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
            buff.toString(), new String[]{uriString}, null);
        int index = 0;
        int dataIdx = 0;
        // If several rows match, the last one's id and path win; with no row, index stays 0 and
        // uriString keeps the decoded path, so a File is still returned.
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
          index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
          dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
          uriString = cur.getString(dataIdx);
        }
        cur.close();
        // The content URI built here is only printed, not returned; the result is always a plain
        // File.
        if (index != 0) {
          Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
          System.out.println("temp uri is :" + uri_temp);
        }
      }
      // uriString is null here only when the URI had no encoded path.
      if(uriString != null){
        return new File(uriString);
      }
    } else if ("content".equals(fileUrl.getScheme())){
      String[] proj = { MediaStore.Images.Media.DATA };
      Cursor cursor = context.getContentResolver().query(fileUrl, proj, null, null, null);
      // No cursor, no row or no path gives null, as an unknown scheme does.
      if (cursor != null && cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        uriString = cursor.getString(columnIndex);
      }
      if (cursor != null) {
        cursor.close();
      }
      if (uriString != null) {
        return new File(uriString);
      }
    }
    return null;
  }

  /**
   * Writes one debug entry with the function, method, URL, body, headers and response, under a tag
   * chosen from the URL path. URLs containing "/stock/" are never logged.
   */
  public static void printLog(String func,String url,String method,String param,String responsemsg,
      Map<String, String> header) {
    String tag = TAG;
    if (url.contains("/stock/")) {
      tag.replace(TAG_PLUS,"_STOCK");
      // 股票接口不输出日志
      return;
    }
    if (url.contains("/ad/")) {
      // Example: a URL containing "/ad/" turns "LoadDataFromServer_T" into
      // "LoadDataFromServer_AD", so ad traffic can be filtered separately in the log.
      tag = tag.replace(TAG_PLUS,"_AD");
    }
    String headerstr = "";
    // A null or empty header map prints an empty header line; otherwise each entry becomes
    // "key:value" followed by CRLF.
    if(header != null && header.size() > 0) {
      StringBuffer mapsb = new StringBuffer();
      Set<Map.Entry<String, String>> entrySet = header.entrySet();
      for (Map.Entry<String, String> entry : entrySet) {
        mapsb.append(entry.getKey() + ":" + entry.getValue() + "\r\n");
      }
      headerstr = mapsb.toString();
    }
    Log.d(tag, "\r\n调用函数：" + func + "\r\n请求方式：" + method + "\r\n请求地址：" + url + "\r\n请 求 体：" + param + "\r\n请 求 头：" + headerstr +  "\r\n响 应 体：" + responsemsg);
  }
}
