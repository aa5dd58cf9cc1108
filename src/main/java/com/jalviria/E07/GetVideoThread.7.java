package com.jalviria.E07;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask {
	
	static String relayHost = "";        //外網 , RELAY
	
	static int relayPort = 8900;           //外網 RELAY 的端口
	
	private boolean m_running = false;
	private String m_vehicleId = "";

	List<Map<String, String>> vDvrList;
	Map<String, String[]> vGpsMAp;
	Map<String, String[]> vGetGPS;

	boolean bGetDeviceListEnd;
	
	int state;
	Socket clientSocket;
	InputStream is;
	OutputStream os;
	private boolean isRecording;
	int frameResolution;
	boolean HWDecoder;
	private MediaDecoder mDecoder;
	boolean haveIFrame;
	int HW_w;
	int HW_h;
	Handler handler;
	int HWDecoderInitDelayTime;
	SettingsInfo settingsInfo;
	int mCH;
	
	public boolean isGetDeviceListEnd() {
		return bGetDeviceListEnd;
	}
	
	public List<Map<String, String>> getDeviceList() {
		return vDvrList;
	}
	
	public synchronized Map<String, String[]> getGpsMap() {
		if(vGpsMAp != null) {
			vGetGPS = vGpsMAp;
		}
		return vGetGPS;
	}
	
	List<String> cloudList;
	public List<String> getCloudList() {
		return cloudList;
	}

	boolean isShowvideo( JSONObject jsonUser ,String user) {
		boolean bShow = false;
		
		try { 
			if (settingsInfo.getUserAccount().equals("")) {
				user = "admin";
			}
			if ( jsonUser.has("Users")) { //此设备带有权限属性
				
				 JSONArray vUser = jsonUser.getJSONArray("Users");
				 for (int ii=0; ii < vUser.length(); ii++) {
					 JSONObject jsonVdvr = vUser.getJSONObject(ii);
					 if (jsonVdvr.getString("Name").equals(user)) {
						 JSONArray jsonChs = jsonVdvr.getJSONArray("AuthorityList");
					
						 String ids = jsonChs.toString();
						 switch(mCH+1) {
							 case 1:
								 if( ids.indexOf("Monitor_01") > 0) {
									 bShow = true;
								 }
								 break;
							 case 2:
								 if( ids.indexOf("Monitor_02") > 0) {
									 bShow = true;
								 }
								 break;
							 case 3:
								 if( ids.indexOf("Monitor_03") > 0) {
									 bShow = true;
								 }
								 break;
							 case 4:
								 if( ids.indexOf("Monitor_04") > 0) {
									 bShow = true;
								 }
								 break;
							 case 5:
								 if( ids.indexOf("Monitor_05") > 0) {
									 bShow = true;
								 }
								 break;
							 case 6:
								 if( ids.indexOf("Monitor_06") > 0) {
									 bShow = true;
								 }
								 break;
							 case 7:
								 if( ids.indexOf("Monitor_07") > 0) {
									 bShow = true;
								 }
								 break;
							 case 8:
								 if( ids.indexOf("Monitor_08") > 0) {
									 bShow = true;
								 }
								 break;
							 case 9:
								 if( ids.indexOf("Monitor_09") > 0) {
									 bShow = true;
								 }
								 break;
							 case 10:
								 if( ids.indexOf("Monitor_10") > 0) {
									 bShow = true;
								 }
								 break;
							 case 11:
								 if( ids.indexOf("Monitor_11") > 0) {
									 bShow = true;
								 }
								 break;
							 case 12:
								 if( ids.indexOf("Monitor_12") > 0) {
									 bShow = true;
								 }
								 break;
							 case 13:
								 if( ids.indexOf("Monitor_13") > 0) {
									 bShow = true;
								 }
								 break;
							 case 14:
								 if( ids.indexOf("Monitor_14") > 0) {
									 bShow = true;
								 }
								 break;
							 case 15:
								 if( ids.indexOf("Monitor_15") > 0) {
									 bShow = true;
								 }
								 break;
							 case 16:
								 if( ids.indexOf("Monitor_16") > 0) {
									 bShow = true;
								 }
								 break;
						 }
						 break;
					 }					 
				 }
			}
					
		} catch (JSONException e) {
			e.getLocalizedMessage();
		}
		
		return bShow;
	}
	
	void runVDVR() {
		byte[] data = new byte[128*1024];
		
		byte[] vMagic = new byte[8];
		byte[] vcMagic = new byte[1];
		byte[] vcLen = new byte[4];
		byte[] vFix = new byte[50];
		
		int dwOldNo = 0;
		int dwNo = 0;
		int dwSize = 0;
		
		while( m_running ) {
		  try {
			
    		if( clientSocket == null ) {
    		  
    		  setupScaler();
    		  
    		  this.state = 2; //magic
    		  
    		  clientSocket = new Socket( relayHost, relayPort );
    		  
    		  is = clientSocket.getInputStream();
    		  os = clientSocket.getOutputStream();
    		  
			  long tm = System.currentTimeMillis()/1000;
			  String sUserId = String.valueOf(tm);
			  if( sUserId.length() > 8) {
				 sUserId = sUserId.substring(sUserId.length()-8); 
			  }
			  sUserId = settingsInfo.getUserAccount() + "-" + sUserId;
			  byte[] b = InitRequest_VDVR( mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, sUserId ); 

    		  os.write( b );
    		}

    	
    		if( this.state == 2 ) {
    			
  		      int dwRecvSize = is.read( vcMagic, 0, 1 );
  		      if( dwRecvSize == 1 ) {
  		   	     for( int jj = 0; jj < 7; jj++ )  {
			    	vMagic[jj] = vMagic[jj + 1];
				 }
				 vMagic[7] = vcMagic[0]; 
				
				 if( Arrays.equals( vMagic, "3GTSV100".getBytes() ) ) {
					this.state = 101; //帧标识
				 }
  		      }
  		      else if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		   	  }
  		      
    		}
    		else if( this.state == 101 ) {
  			  int dwRecvSize = 0;
  			  int dwPayloadSize = 0;
  			  
  			  dwRecvSize = is.read( vcLen, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
  			  dwNo = toInt2( vcLen );
    		  
  			  dwRecvSize = is.read( vFix, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
     		      
  			  dwRecvSize = is.read( vcLen, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }

  			  dwPayloadSize = toInt2( vcLen );
  			  if( dwPayloadSize > data.length ) {
  			     this.state = 100;
  			     continue;
  			  }
  			  dwSize = dwPayloadSize;
  			  
  		      dwRecvSize = is.read( vFix, 0, 16 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
  		      
  		    int codec = vFix[5];
  			if (frameResolution != codec) {
  				this.frameResolution = codec;
				setAvCodecContextWHForVDVR(codec);
  			}
  		      
  		      int waterStart = vFix[13];
  		      if (waterStart == 3) {
  		    	  /** 判断是否丢失数据 */
  		    	  if (dwNo != dwOldNo + 1) {
  		    		  this.state = 2;
					  continue;
  		    	  }
  		      }
     		      
  			  int dwReadNum = dwPayloadSize;
  			  int dwNum = 0;
  			  dwOldNo = dwNo;
  			  while( dwReadNum > 0 && dwRecvSize >= 0 ) {
				dwRecvSize = is.read( data, dwNum, dwReadNum );
				dwReadNum = dwReadNum - dwRecvSize;
				dwNum = dwNum + dwRecvSize;
  			  }
  			
			  if( dwRecvSize < 0 ) {
				 this.state = 100;
			  }
			  else {
		        if( dwNum > 0 ) {
		       	  if( dwSize > 0 && dwNum == dwSize ) {
		       	    // 画帧
		       	    UpdateFrame( data, dwSize );
		       	  }
		        }
			    this.state = 2;
			  }
  		  
  		    }
    		else {
      			CloseConnection();
  		 	 	try { Thread.sleep(2000); } catch (Exception e) { e.printStackTrace(); }
    		}
    		
    	  }
    	  catch( Exception e ) {
    		e.printStackTrace();
    		CloseConnection();
    		try { Thread.sleep(2000); } catch (Exception ex) { ex.printStackTrace(); }
    	  }
		}
		CloseConnection();
		FreeAV();
	}
	
	void runIPCamTI() {
		String codecmode = String.valueOf(1); 
		String sBase64 = "";
		int     Content_Length = 0;
		boolean isH264 = false;
		
		byte[] MJPGdata = new byte[128*1024];
		int MJPGdataMaxSize = 128*1024;
		
		boolean first = true;   
		boolean firstdata = true;   
		boolean decoderInit = false;
		boolean firsthwdecoder = true;
		boolean firsth264iframe = true;
		int spsWidth = 0;
		int spsHeight = 0;
		
		byte[] line = new byte[1024];
		String[] sp = new String[3];
		String boundary = "" ;
		int rdbyte = -1 ;
		while( m_running ) {
		  
    	  try {
    		if( clientSocket == null ) {
    		  this.state = 301;
    		  
    		  try {
	    		  clientSocket = new Socket();
	    		  
	    		  InetSocketAddress sockaddr = new InetSocketAddress(settingsInfo.getIP(),Integer.valueOf(settingsInfo.getPort())); 
				  clientSocket.connect(sockaddr, 3*1000);
	    		  
	    		  is = clientSocket.getInputStream();
	    		  os = clientSocket.getOutputStream();
				  
				  String ass = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
				  byte[] baes = ass.getBytes();
				  sBase64 = new String(Base64.encode(baes,Base64.NO_WRAP));
	
				  if(first) {
					  byte[] b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 0 ); 							  
				      os.write( b );
				  }
				  else if( firstdata ) {
			    	  if(HWDecoder)
			    		  codecmode = String.valueOf(0); 
				      byte[] b = InitRequest_IPCamSetPrmt( mCH, settingsInfo.getIP(), sBase64, 0, codecmode ); 							  
				      os.write( b );
		    		  firstdata = false;
	    		  }
			      byte[] b;
			      if(HWDecoder) {
			    	  b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 2 ); 							  
			      } 
			      else {
					  b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 1 ); 							  
			      }
				  os.write( b );
    		  }
    		  finally {
				  boundary = "";
				  decoderInit = false;
    		  }
    		}
    		
			switch (state) {
			  case 301:   //读块字符串
				rdbyte = SocketRecvLine( is, line, line.length);
				if(rdbyte > 0) {
					String str = new String( line );
					if(first) {
						// 先读取视频参数: videocodec, videocodeccombo, videocodecres
						if (str.indexOf("videocodec=") > 0) {
							sp[0] = str.substring(14, rdbyte);
						}
						else if (str.indexOf("videocodeccombo=") > 0) {
							sp[1] = str.substring(19, rdbyte);
						}
						else if (str.indexOf("videocodecres=") > 0) {
							sp[2] = str.substring(17, rdbyte);
						}
						if(sp[0] == null || sp[1] == null || sp[2] == null) {
							break;
						}
						int res = Integer.parseInt(sp[2]);
						int codec = Integer.parseInt(sp[0]);
						int mode;
						if (codec == 0) {
							int combo = Integer.parseInt(sp[1]);
							if (combo == 0 || combo == 1) {
								if (res == 0 || res == 1 || res == 2 || res == 4)
									mode = 1;
								else if (res == 3)
									mode = 5;
								else
									mode = res;
							}
							else if (combo == 2)
								mode = 1;
							else
								mode = res;
						}
						else if (codec == 1) {
							int combo = Integer.parseInt(sp[1]);
							if (combo == 0 || combo == 1 || combo == 4) {
								mode = 1;
							}
							else if (combo == 2) {
								if (res == 0 || res == 1 || res == 2)
									mode = 1;
								else if (res == 3 || res == 4 || res == 5)
									mode = 5;
								else
									mode = res;
							}
							else if (combo == 3) {
								if (res == 0 || res == 1 || res == 2)
									mode = 1;
								else if (res == 3)
									mode = 5;
								else
									mode = res;
							}
							else
								mode = res;
						}
						else if (codec == 2) {
							mode = 1;
						}
						else {
							mode = Integer.parseInt(codecmode);
						}
						codecmode = String.valueOf(mode);
						first = false;
					}
					else {
						int p = str.indexOf("boundary="); //查找 boundary 属性串
						if (p >= 0) {
							p = p + 9;
							boundary = str.substring(p, rdbyte);
							if (boundary.length() > 0) {
								state = 302;
							}
							else {
								state = 100;
							}
						}
					}
				}
				else if(rdbyte < 0 ) {
					this.state = 100;
				}
				break;
			  case 302:   //查找 身份表示字符串
		        rdbyte = SocketRecvLine( is, line, line.length);
		        if(rdbyte > 0) {
			        String str = new String( line );
			        int p = str.indexOf(boundary);
			        if (p >= 0) {
			        	state = 303;
			        }
		        }
		        else if(rdbyte < 0 ) {
		        	this.state = 100;
		        }
		    	break;
			  case 303:    //获取数据帧头,数据块长度
		    	   Content_Length = 0;
		    	   isH264 = false;
		           while (true) {
			    	  rdbyte = SocketRecvLine( is, line, line.length);
			    	  if(rdbyte <= 0) {
			    		  break;
			    	  }
			    	  String strContent = new String( line );
			         
			    	  if(!HWDecoder)
			    		  AvCodecContextWH(strContent);
			    		
			    	  if( strContent.indexOf("Content-Type: ") >= 0 && strContent.indexOf("h264") >= 0) {
			    		  isH264 = true; 
			    	  }
						    
			    	  int p = strContent.indexOf("Content-Length: ");
			    	  if( p >= 0 ) {
			    		  p = p + 16;
			    		  String s = strContent.substring(p);
			    		  s = s.trim();
			    		  Content_Length = Integer.parseInt(s);
			    	  }
		    	   } 
			       if(Content_Length <= 0)  {
				     state = 302;
			       }
			       else {
			    	 state = 304;
			       }
		    	   break;

			  case 304:   //获取数据
		    	  if(Content_Length > MJPGdataMaxSize) {
		    		MJPGdata = null;
		    	    MJPGdataMaxSize	= Content_Length;
		    	    MJPGdata = new byte[MJPGdataMaxSize ];
		    	  }
		    	  
    			  int dwReadNum = Content_Length;
    			  int dwNum = 0;
		    	    
		    	  while (dwReadNum > 0 && rdbyte >= 0) {
			    	  rdbyte  = is.read( MJPGdata, dwNum,  dwReadNum);
					  dwNum += rdbyte;
					  dwReadNum = dwReadNum - rdbyte;
		    	  }
	
				  if( rdbyte < 0 ) {
				 	 this.state = 100;
				 	 break;
				  }
				  
				  if(dwNum > 0 && dwNum == Content_Length) {
					  // 画帧
					  if(HWDecoder && !decoderInit) {

						//硬解码 
						 ByteBuffer buffer = ByteBuffer.wrap(MJPGdata);
						 buffer = H264Utils.nextNALUnit(buffer);
						 if (buffer != null) {
							  NALUnit nu = NALUnit.read(buffer);
							  if (nu.type.getValue() == 7) {
								  SeqParameterSet sps = SeqParameterSet.read(buffer);
								  spsWidth  = (sps.pic_width_in_mbs_minus1 + 1) << 4;
								  spsHeight = (sps.pic_height_in_map_units_minus1 + 1) << 4;
								  if(spsWidth == 0 || spsHeight == 0) {
									  this.state = 100;
								 	  break;
								  }
							  }
						 }

						if (spsWidth > 0 || spsHeight > 0) {
							HW_w = spsWidth;
							HW_h = spsHeight;
							mDecoder.createDecoder(spsWidth, spsHeight);
							decoderInit = true;
							firsth264iframe = true;
							Thread.sleep(HWDecoderInitDelayTime);
						}

					  }
					  
					  if(isH264)
						{
						  if(HWDecoder) {
							  if(firsth264iframe) {
								  for (int i = 0; i < 10000; i++) {

									  if( mDecoder.doDecode(MJPGdata, dwNum))
									       break;
								  }
								  firsth264iframe = false;
							  }
							  else
							      mDecoder.doDecode(MJPGdata, dwNum);
							  
							  if(firsthwdecoder) {
								  Message msg = new Message();
							      msg.what = 2;
							      handler.sendMessage( msg );
							      firsthwdecoder = false;
							  }
					          
					          if(isRecording) {
					        	if(haveIFrame) {
									wirteToH264File( MJPGdata, dwNum );
					        	}
					        	else {
					                ByteBuffer input = ByteBuffer.wrap(MJPGdata);
									boolean b = H264Utils.idrSlice(input);
									if(b) { 
										wirteToH264File( MJPGdata, dwNum );
										haveIFrame = true;
									}
					        	}
			        		  }
					      }
					      else
					    	  UpdateFrame( MJPGdata, dwNum );
						
						}
				  }
				
				  state = 302;
				  break;
			  default:
				 CloseConnection();
				 // 未取得视频参数时等待较长时间再重连
				 try {
					 if(!first && (sp[0] == null || sp[1] == null || sp[2] == null)) {
						 Thread.sleep(2000);
					 }
					 else {
						 Thread.sleep(20);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 break;
			  } //switch
    		
		  }
    	  catch( Exception e ) {
	    	e.printStackTrace();
	    	CloseConnection();
	   	  	try { Thread.sleep(2000); } catch (Exception ex) { ex.printStackTrace(); }
	  	  }
    		
		} //while( m_running ) {

		//clear hwdecorder
		if(mDecoder != null) {
			mDecoder.release();
			mDecoder = null;
		}
		CloseConnection();
		FreeAV();
	}	
}
