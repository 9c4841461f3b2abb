/*
 * Uploads one file plus form fields to the session's API host as a hand-built multipart/form-data
 * POST, and reports progress and outcome as Android Handler messages. Callers take the shared
 * instance from getInstance and call uploadFile, which queues upload on a single-worker executor
 * so uploads run one after another. upload writes a head of text parts, streams the file in
 * 4096-byte chunks and writes a closing boundary, then reads the reply. It ends by sending
 * MSG_FILE_UPDATE_FINISH and deleting the local file. The handler and the source path live in
 * static fields that each upload overwrites.
 */
package com.bellero.lcrm.connection.event;

import android.os.Handler;
import android.os.Message;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class FileUploadModule {


    /**
     * FINISH carries the last reply line in obj; UPDATEING carries the bytes sent so far in arg1
     * and the file size in arg2.
     */
    public static final int MSG_FILE_UPDATE_FINISH =1000;
    public static final int MSG_FILE_UPDATEING =1001;
    /**
     * Evaluates to 1405, and upload sends it both for a file over FILE_OVER_LIMITER and for a
     * reply that is not 200 OK.
     */
    public static final int MSG_ERROR_FILE_OVER_LIMITER =1404+1;
    /**
     * 1048576 bytes; the check is strictly greater, so a file of exactly this size is still sent.
     */
    public static final int FILE_OVER_LIMITER = 1024*1024;//限制上传文件大小 
    /**
     * Milliseconds, read on each upload; being public and static, a change affects every later
     * upload.
     */
    public static int ConnectionTimeOut =5*1000;
    public static int SocketTimeOut =5*1000;
    /**
     * With MAX_CONNECTION at 1 the pool has one worker, so queued uploads run in submission order
     * and never overlap.
     */
    private Executor mUploadPool = Executors.newFixedThreadPool(MAX_CONNECTION);
    private static FileUploadModule mFileUploadModule=null;
    private boolean mIsSetAuth=false;
    private  static final int MAX_CONNECTION =1;
    private static Handler mHandler;

    /**
     * Any construction replaces the instance that getInstance returns.
     */
    public FileUploadModule(){
        mFileUploadModule=this;
    }

    /**
     * Lazily creates the shared instance; the constructor itself stores it, so the unused result
     * of new is not lost.
     */
    public static FileUploadModule getInstance() {
        if (mFileUploadModule == null) {
            new FileUploadModule();
        }
        return mFileUploadModule;
    }

    //异步发送请求
    public void uploadFile(final File outputfile,final List<NameValuePair> nameValuePairs, final Handler handler) {
         // The executor calls the Thread's run method on its own worker; that Thread is never
         // started and only passes the Runnable through.
         mUploadPool.execute(new Thread(new Runnable() {
            public void run() {
                try {
                    upload( outputfile, nameValuePairs, handler) ;
                } catch (Exception e) {
                    // Exceptions escaping upload are only printed, so the handler gets nothing
                    // beyond what upload already sent.
                    e.printStackTrace();
                }
            }
        }));

    }

    private static String srcPath;
    /**
     * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
     */
    private boolean upload(File file,List<NameValuePair> nameValuePairs, Handler mHandler) throws Exception {
        // Stored statically, so a later upload replaces the handler used by an earlier one.
        FileUploadModule.mHandler =mHandler;
        String resultStr ="";
        srcPath = file.getAbsolutePath();
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        boolean result =false;
        try
        {
            File mFile = new File(srcPath);

            StringBuilder mBuilder = new StringBuilder();
            // Each upload builds a new body, so its auth_id part is written anew.
            mIsSetAuth = false;
            if (!mIsSetAuth) {
                mBuilder.append(twoHyphens + boundary + end);
                mBuilder.append("Content-Disposition: form-data; name=\"auth_id\"" + end);
                mBuilder.append(end);
                mBuilder.append(Utility.getAPIKey() + end);
                mIsSetAuth = true;
            }
            for (NameValuePair nameValuePair : nameValuePairs) {
                mBuilder.append(twoHyphens + boundary + end);
                mBuilder.append("Content-Disposition: form-data; name=\""
                        + nameValuePair.getName() + "\"" + end);
                mBuilder.append(end);
                mBuilder.append(nameValuePair.getValue() + end);
                BelleRoLog.d("bellero : NameValuePair name "+nameValuePair.getName()  + ", value = " + nameValuePair.getValue());
            }
            mBuilder.append(twoHyphens + boundary + end);
            // The part filename is the text after the last slash of the absolute path; for
            // example, /sdcard/a/p.jpg gives p.jpg.
            mBuilder.append("Content-Disposition: form-data; name=\"pic\"; filename=\""+ srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"" + end);
            mBuilder.append("Content-Type: image/jpeg"+end);
            mBuilder.append(end);
            // Head and foot are encoded up front because the fixed-length mode below needs their
            // exact byte counts, which differ from character counts for non-ASCII field values.
            byte[] head= mBuilder.toString().getBytes("UTF-8");

            //数据结束的标志
            byte[] foot = new StringBuilder().append(end).append(twoHyphens).append(boundary)
                    .append(twoHyphens).append(end).toString().getBytes("UTF-8");


            URL url = new URL(LCRMSession.getAPTHost());
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            BelleRoLog.e("upload file length: "+mFile.length());
            // The fixed length must equal the exact bytes written: head + file + foot. For head
            // 200, a 5000-byte file and foot 12, it is 5212. A file over the limit is not written,
            // so it counts 0.
            con.setFixedLengthStreamingMode((int)(head.length+(mFile.length()>FILE_OVER_LIMITER ? 0 : mFile.length())+foot.length));
            con.setUseCaches(false);
            con.setReadTimeout(SocketTimeOut);// 设置从主机读取数据超时（单位：毫秒）
            con.setConnectTimeout(ConnectionTimeOut);// 设置连接主机超时（单位：毫秒）
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);//与foot的boundary同步

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.write(head);

            //文件内容
            FileInputStream fStream = new FileInputStream(srcPath);
            /**
             * 设置每次写入4096bytes
             */
            byte[] buffer = new byte[4096];
            int length = -1;
            int i=0;
            boolean isFileIsTooBig=false;
            // The size check runs after the head is already written, so an oversized file still
            // yields a request carrying only the head and foot.
            if (mFile.length()>FILE_OVER_LIMITER) {
                isFileIsTooBig =true;
                if (mHandler !=null) {
                    Message mMessage = mHandler.obtainMessage(MSG_ERROR_FILE_OVER_LIMITER);
                    mHandler.sendMessage(mMessage);
                }
            }
            // Reading before writing lets the final short chunk be written with its real length.
            while ((!isFileIsTooBig) && ((length = fStream.read(buffer)) != -1))
            {
                i += length;
                BelleRoLog.e("update: " + i+"/"+mFile.length());
                // Each chunk posts a progress message; for a 10000-byte file the second one has
                // arg1 8192 and arg2 10000.
                Message mMessage = mHandler.obtainMessage(MSG_FILE_UPDATEING);
                mMessage.arg1=i;
                mMessage.arg2=(int)mFile.length();
                mHandler.sendMessage(mMessage);
                /**
                 * 将资料写入DataOutputStream中
                 */
                ds.write(buffer, 0, length);
            }
            ds.write(foot);

            fStream.close();
            ds.flush();

            /**
             * 下面取得Response内容
             */
            int res = con.getResponseCode();
            String mResulMsg = con.getResponseMessage();
            // Success needs both status 200 and the exact reason phrase OK.
            if (res == HttpURLConnection.HTTP_OK && mResulMsg.equals("OK"))
            {
                BufferedReader mReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;
                // Each line overwrites resultStr, so only the last reply line reaches the finish
                // message; result turns true only if the body has at least one line.
                while((line = mReader.readLine()) != null)
                {
                    result =true;
                    resultStr=line;
                    BelleRoLog.d("" + line);
                }

            }
            else {
                BelleRoLog.d("result upload failure:"+mResulMsg+" res:"+res);
                BelleRoLog.d("result upload failure");
                // A reply that is not 200 OK is reported with the over-limit code, and the finish
                // message still follows below.
                Message mMessage = mHandler.obtainMessage(FileUploadModule.MSG_ERROR_FILE_OVER_LIMITER);
                mHandler.sendMessage(mMessage);
            }
            ds.close();
            con.disconnect();
        }
        catch (OutOfMemoryError e)
        {
            // Catching the allocation failure lets the run still reach the finish message and the
            // file deletion below.
            BelleRoLog.d("OutOfMemoryError"+e.getMessage() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            BelleRoLog.d("exception"+e.getMessage() );
        }
        BelleRoLog.d("result finish:");
        // Reached after success and after either caught error; obj is the empty string when no
        // reply line was read.
        Message mMessage = mHandler.obtainMessage(MSG_FILE_UPDATE_FINISH);
        mMessage.obj=resultStr;
         mHandler.sendMessage(mMessage);
        // The source file is deleted whatever the outcome, so callers must not need it after the
        // upload.
        if (file.exists()) file.delete();
        return result;
    }
}
