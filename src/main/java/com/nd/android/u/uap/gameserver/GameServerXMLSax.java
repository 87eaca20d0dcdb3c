/*
 * Downloads a game-server XML document on a background GenericTask, parses it with
 * GameServerHandler and stores the results through the DAOs. getHttpXML starts the task with the
 * url and parent_id. The task's _doInBackground fetches the stream and hands it to parserXMl,
 * which fills two lists and inserts every area, then every server. The listener only logs the task
 * result.
 */
package com.nd.android.u.uap.gameserver;

import android.os.AsyncTask;
import android.util.Log;

import com.nd.android.u.http.HttpBaseClient;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.GameLargeArea;
import com.nd.android.u.uap.bean.GameServer;
import com.nd.android.u.uap.db.DaoFactory;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GameServerXMLSax {

	public static String TAG = "GameServerXMLSax" ;
	GenericTask mTask;
	HttpBaseClient http = new HttpBaseClient();
	
	/**
	 * 解析XML
	 * @param inStream
	 */
	private void parserXMl(InputStream inStream, int parent_id){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill localName, which the handler matches on; without it
		// no record would be recognised.
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 不加载外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			List<GameServer> listGameServer = new ArrayList<GameServer>();
			List<GameLargeArea> listGameLargeArea = new ArrayList<GameLargeArea>();
			
			GameServerHandler gsh = new GameServerHandler(listGameServer,listGameLargeArea);
			// Set before parse so every record built during the parse carries this id.
			gsh.setParentId(parent_id);
			xmlReader.setContentHandler(gsh);
			
			xmlReader.parse(new InputSource(inStream));
			GameLargeArea gameLargeArea;
			
			int i;
			// Areas are inserted before servers, each in document order. If an insert throws,
			// earlier rows stay stored and the rest are skipped.
			if(listGameLargeArea !=null && listGameLargeArea.size() > 0){
				for(i=0;i<listGameLargeArea.size();i++){
					gameLargeArea = listGameLargeArea.get(i);
					DaoFactory.getInstance().getGameLargeAreaDAO().insertGameLargeArea(gameLargeArea);
				}
			}
			
			if(listGameServer !=null && listGameServer.size() > 0){
				GameServer gameServer;
				
				for(i=0;i<listGameServer.size();i++){
					gameServer = listGameServer.get(i);
					DaoFactory.getInstance().getGameServerDAO().insertGameServer(gameServer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getHttpXML(String url, int parent_id){
		// A new task is created only when none exists or the last one is no longer RUNNING. A call
		// made while one is running is dropped together with its url and parent_id.
		if (mTask == null
				|| mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new DoXMLSaxTask();
			mTask.setListener(myDoGetUserInfoTaskListener);

			TaskParams myParams = new TaskParams();
			myParams.put("url", url);
			myParams.put("parent_id", parent_id);
			mTask.execute(myParams);
		}
	}

	public TaskListener myDoGetUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (TaskResult.OK == result) {
				Log.i(TAG, "解析成功");
			} else {
				Log.i(TAG, "解析失败");
			}
		}

	};
	
	public class DoXMLSaxTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			HttpBaseClient http = new HttpBaseClient();
			InputStream in;
			try {
				in = http.httpRequest(params[0].getString("url"), null, "get").asStream();
				parserXMl(in,params[0].getInt("parent_id"));
			} catch (Exception e) {
				e.printStackTrace();
				// Reached only when the request, the stream or the parameter lookup throws.
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}
}
