/*
 * Runs ConnectionEvent requests on a fixed pool of five threads, and shows a reconnect dialog on
 * the UI thread of a registered Activity. getInstance returns the most recently constructed
 * instance and creates one on first use; events use this accessor to report failures. pushErrorMsg
 * shows nothing until setErrorMsg has been given an Activity.
 */
package com.bellero.lcrm.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConnectionService {
	private Executor mConnectionPool;
	private static final int MAX_CONNECTION = 5;
	/**
	 * Every constructor call overwrites this, so a later new ConnectionService() replaces the
	 * shared instance and its pool.
	 */
	private static ConnectionService mConnectionService;
	Activity mActivity;
	public ConnectionService(){
		mConnectionPool = Executors.newFixedThreadPool( MAX_CONNECTION );
		mConnectionService = this;
	}
	
	public static ConnectionService getInstance(){
		if( mConnectionService == null )
			new ConnectionService();
		return mConnectionService;
	}
	
	public void addAction( final ConnectionEvent event){
		mConnectionPool.execute( new Thread( new Runnable(){
			public void run(){
				// Pool threads are reused, and Looper.prepare throws if called twice on one
				// thread, so it is called only when the thread has no Looper yet.
				if( Looper.myLooper() == null ){
					Looper.prepare();
				}
				event.post();
			}
		}) );
	}
	
	public void addExchangeAction( final ConnectionEvent event){
		mConnectionPool.execute( new Thread( new Runnable(){

			public void run() {
				if( Looper.myLooper() == null ){
					Looper.prepare();
				}
				event.exchangePost();
			}
		}) );
	}
	
	public void setErrorMsg( Activity activity ){
		mActivity = activity;
	}
	
	/**
	 * The reconnect button resets the event's retry counter and resubmits it through addAction,
	 * which runs post even if exchangePost made the original request; the cancel button does
	 * nothing.
	 */
	public void pushErrorMsg( final ConnectionEvent event ){
		if( mActivity != null ){
			mActivity.runOnUiThread( new Runnable(){

				public void run() {
					new AlertDialog.Builder( mActivity )   
				    .setTitle("注意")   
				    .setMessage("連線錯誤" )   
				    .setPositiveButton("重新連線", new DialogInterface.OnClickListener() {   
				  
						public void onClick(DialogInterface dialog, int which) {
							event.resetRetry();
							ConnectionService.getInstance().addAction( event );
						}   
				         
				    }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				    	public void onClick(DialogInterface dialog, int which) {
							
						}
				     
					}).show();

				}
				
			} );
		}
	}
	
}
