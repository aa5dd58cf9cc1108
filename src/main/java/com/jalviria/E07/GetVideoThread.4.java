package com.jalviria.E07;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.util.Log;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.TimerTask;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask {
	int mViewIdx, mCH;
	private boolean m_running = false;
	private boolean bisPlayAudio = false;
	boolean bGetDeviceList;
	boolean mFlag;
	
	Bitmap m_Bitmap = null;
	VacronViewerLive m_MainActivity = null;
	SettingsInfo settingsInfo;
	
	int state;
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	Socket clientSocketXMStreaming;
	InputStream isXMStreaming;
	OutputStream osXMStreaming;
	protected byte[] m_out_bytes;
	protected AudioTrack m_out_trk;
	boolean XM_login;
	String XM_SessionID;
	
    private MediaDecoder mDecoder;
    
    @Override
    public void run() {
    	Log.i("GetVideoThread-run", "3run~~~~~~~~~~" + mViewIdx);
    	if (settingsInfo.getType() != null) {
	    	switch (Integer.valueOf(settingsInfo.getType())) {
			case 1:
				runDVR48();
				break;
			case 2:
				if (bGetDeviceList || mFlag) {
					runVDVR_GetDeviceList();
				} else if (runVDVR_GetRelaySrvAddr()) {
					runVDVR();
				}
				break;
			case 3:
				if (mCH == 0)
					runIPCamTI();
				break;
			case 4:
				runNVRTI();
				break;
			case 6:
				runPC200();
				break;
			case 5:
			case 9:
				if (bisPlayAudio)
					runDVR_XMAudio();
				else
					runDVR_XM();
				break;
			case 8:
				runLEXCard();
				break;
			case 10:
				Log.i("TYPE_WIFI", "TYPE_WIFI run");
				runWIFI2();
				break;
	        default:
	    		break;
	    	}
    	}
        
        if (null != mDecoder) {
        	mDecoder.release();
        	mDecoder = null;
		}
    }
    void runLEXCard() {
	    if(m_running)
	    {
	    	final String P_HEAD			="101";
			final int npH_Head			=3; 

			final String P_END="$$boundary\r\n";
			final int npH_End=12;

			final int n_MaxBufferSize=1024*8;

			Socket socket;
			InputStream is;
			OutputStream os;
			
			int nRecvTotal,nReByteCount,nStartPos,nRead;
			String strSave;
			byte[] m_bVideoBuffer=new byte[n_MaxBufferSize];

			
			while(true){
				try {

					socket = new Socket();
					socket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					
					is = socket.getInputStream();
					os = socket.getOutputStream();
					
					strSave=P_HEAD+"^"+settingsInfo.getUserAccount()+"^"+settingsInfo.getUserPassword()+"^"+(mCH+1)+P_END;
					os.write(strSave.getBytes());

					// each image follows a 4-byte header and ends with P_END
					nReByteCount=0;
					nRead=is.read(m_bVideoBuffer,0,1024);
					while(nRead!=-1){
						nReByteCount=nReByteCount+nRead;
						if(nReByteCount>7168){		
							nReByteCount=0;
						}
						
						if((nStartPos=findfrombuffer(m_bVideoBuffer,nReByteCount,P_END.getBytes(),npH_End,1))>0)
						{
							nRecvTotal=nStartPos-(npH_Head+1);

							m_Bitmap = BitmapFactory.decodeByteArray(m_bVideoBuffer, npH_Head+1, nRecvTotal);
							if(m_Bitmap != null) m_MainActivity.refreshImage(mViewIdx, m_Bitmap);
							if (m_MainActivity.m_bFrameMode) {
								m_running = false;
								break;
							}
							nReByteCount=0;
						}

						nRead=is.read(m_bVideoBuffer,nReByteCount,1024);
					}
					is.close();
					socket.close();
					break;
				}
				catch(Exception e)
				{
					Log.d("MobileView","Exception_GetVideo : " + e.getMessage());
					e.printStackTrace();
				
				try {
					Thread.sleep(1000);
				} catch (Exception e2) {
				}
				break;
				}
		    }
	    }
	    
    }
    

    void runDVR_XMAudio() {
    	byte[] multi_stream = new byte[4];
    	byte[] audio_stream = new byte[1];
    	byte[] audioBuffer = new byte[4];
	    byte[] buffer_s = new byte[1024];
    	byte[] audioFrameMark = new byte[]{0x00, 0x00, 0x01, (byte)0xFA};
    	int nTotalData, len;
    	DataInputStream input_stream = null;
    	String msg;
    	int i;
	    boolean bShowvideo = false;
	    
		playAudio();
	    
        while(m_running) {
        	try {
        		if (clientSocket == null) {
        			state = 2;
        			clientSocket = new Socket();
        			clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
        			is = clientSocket.getInputStream();
        			os = clientSocket.getOutputStream();

        			if(!XM_login) {
        		        byte[] bLogin = InitRequestXM_Login(settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
        		        os.write(bLogin);
        	        	       
        	        	len = is.read(buffer_s, 0, 1024);
        			    if(len > 0)	{	    	
        				   msg = new String(buffer_s, 20, len-20);
        			       JSONObject josnFormat = new JSONObject(msg);
        			       if ( josnFormat.getString("Ret").compareTo("100")== 0 ) {
        	        			XM_login = true;
        	        			
        	        			XM_SessionID = josnFormat.getString("SessionID");
        	        			byte[] bDevList = InitRequestXM_USERS_GET(XM_SessionID);
        	        			os.write(bDevList);
        	        			
						        byte[] devices_bufer = new byte[20480];
        	        			int nRet = 1;
        	        			len = is.read(devices_bufer, 0, 20*1024);
        	        			if ( len <= 0 )
        	        				nRet = -1;
        	        			else { 
                		    	    msg = new String(devices_bufer, 20, len-20);
                		    	    
                		    	    // keep reading until the user list parses as JSON
                		    	    i = 0;
                		    	    while (true) {
                		    	    	josnFormat = getJosnFormat(msg);
                		    			if ( josnFormat != null)
                		    			    break;
                		    			i++;
                		    			Thread.sleep(50);
                		    			int available = is.available();
                		    			if(available < 0 || i >= 20) {
                		    				nRet = -1;
                		    				Log.i("runDVR_XM4-1-1", "~~~~~~~~~Audio Josn err~~~~~~~~~~~~~~" + mViewIdx);
                		    				break;
                		    			}
                		    			int nRead = is.read(devices_bufer, len, Math.min(available, devices_bufer.length - len));
                		    			if (nRead > 0)
                		    				len += nRead;
                		    			msg = new String(devices_bufer, 20, len-20);
                		    		}
        	        			}
    		        			if (nRet > 0) {
    						        bShowvideo = isShowvideo(josnFormat, settingsInfo.getUserAccount());
    		        				if ( !bShowvideo ) {
    		        					m_running = false;
    		        					state = 100;
    		        				}
    		        			}
    		        			else state = 100;
    	        			}
    	        			else state = 100;
    	        		}
    	        	}
        			
                	if (XM_login && bShowvideo) {
	        	    	byte[] bKeepalive = InitRequestXM_KeepAlive(XM_SessionID);
	        	    	os.write(bKeepalive);
	        	    	
		             	len = is.read(buffer_s, 0, 1024);
		             	msg = new String(buffer_s, 20, len-20);
		                   
		             	clientSocketXMStreaming =  new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));				
		             	isXMStreaming = clientSocketXMStreaming.getInputStream();		
		             	osXMStreaming = clientSocketXMStreaming.getOutputStream();

		             	input_stream = new DataInputStream(isXMStreaming);
		                   
		             	byte[] bRecord = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
		             	osXMStreaming.write(bRecord);
		                   
		             	len = isXMStreaming.read(buffer_s, 0, 1024);
		             	if(len > 0)	{	    	
		             		msg = new String(buffer_s, 20, len-20);
		                	   
		             		byte[] bMedias = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
		             		osXMStreaming.write(bMedias);
		                	   
		             		len = isXMStreaming.read(buffer_s, 0, 20);
		             		if(len == 20)	{	    	
		             			msg = new String(buffer_s, 20, len-20);
		             		} else state = 100;
		             	} else state = 100;
        	    	}
        		}

        		// 2: look for the audio frame marker, 5: read one audio frame, otherwise reconnect
        		switch (state) {
        		case 2:
        			len = isXMStreaming.read(audio_stream, 0, 1);
        			if (len == 1) {
        				for (i = 0; i < 3; i++)
        					audioBuffer[i] = audioBuffer[i + 1];
        				audioBuffer[3] = audio_stream[0];
        				if (Arrays.equals(audioBuffer, audioFrameMark))
        					state = 5;
        			} else if (len < 0) 
        				state = 100;
        			break;

        		case 5:
        			len = isXMStreaming.read(buffer_s, 0, 2);
        			if(len != 2) {
        				state = 100;
        				break;
        			}
        			len = isXMStreaming.read(multi_stream, 0, 2);
        			if (len < 0) {
        				state = 100;
        				break;
        			}
        			nTotalData = toInt2(multi_stream);
        			m_out_bytes = new byte[nTotalData];
        			for (i = nTotalData; i > 0; i -= len) {
        				if ((len = input_stream.read(m_out_bytes, nTotalData - i, i)) < 0) {
        					state = 100;
        					break;
        				}
        			}
        			if (len < 0) {
        				state = 100;
        			}
        			else if (null != m_out_trk) {
        				processAudioBuffer(m_out_bytes);
        			}
        			state = 2;
        			break;

        		default:
        			XM_login = false;
        			CloseConnection();
        			try {
        				Thread.sleep(1000);
        			} catch (Exception e2) {
        				e2.printStackTrace();
        			}
        			break;
        		}
        	} catch(Exception e) {
       			Log.i("audio", "Exception");
        		stopAudio();
        		e.printStackTrace();
        		XM_login = false;
        		CloseConnection();
        		try {
        			Thread.sleep(2000);
        		} catch (Exception e2) {
        			e2.printStackTrace();
        		}
        	}
       }
       CloseConnection();
    }
}
