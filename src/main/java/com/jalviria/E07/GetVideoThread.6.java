package com.jalviria.E07;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class GetVideoThread extends TimerTask {
	
	SettingsInfo settingsInfo;
	private boolean m_running = false;
	
	int state=0;
	Socket clientSocket=null;
	InputStream is=null;
	OutputStream os=null;
	
	List<Map<String, String>> vDvrList;
	boolean bGetDeviceListEnd;
	int mCH = 0;
	static String relayHost="";
	static int relayPort=8900;
	
	boolean mFlag=false; //for call VDVR_GetDeviceList
	
	String DeviceID;
	String VehicleID;
	String Remote;
	
	Map<String,String[]> vGpsMAp; 
	Map<String,String[]> vGetGPS; 
	
	void runDVR48()
	{
		Log.i("runDVR48", "~~~~~~~~~~~~~");
		
		byte[] picbuf = new byte[131072];
		byte[] data28 = new byte[28];
		byte[] tmpdata=new byte[7];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[4];
		
		while(m_running)
		{
			try
			{
				// 重連
				if (clientSocket == null)
				{
					setupScaler();
					state = 2;
					Log.i("dvr", "重連");

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					byte[] Data = InitRequest(mCH,
						settingsInfo.getUserAccount(),settingsInfo.getUserPassword());
					
					os.write(Data);
				}
				
				int size=0;
				int remain=0;
				int eID=0;
				int count=0;
				
				switch(state)
				{
				case 3:
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						continue;
					}
					
					size = toInt2(tmp1);
					
					count = is.read(data28, 0, 28);
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					remain = size;
					while (remain > 0 && count >= 0)
					{
						count = is.read(picbuf, eID, remain);
						Thread.sleep(20);
						remain -= count;
						eID += count;
					}
					
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					if (eID > 0 && eID==size)
					{
						UpdateFrame(picbuf, eID);
					}
					
					state = 2;
					break;
				case 2:
					count = is.read(tmpByte, 0, 1);
					
					if (count == 1)
					{
						for(int i=0;i<6;i++)
						{
							tmpdata[i]=tmpdata[i+1];
						}
						
						tmpdata[6]=tmpByte[0];
						
						if(Arrays.equals(tmpdata, "0dcH264".getBytes()))
						{
							state = 3;
						}
						else if (Arrays.equals(tmpdata, "1dcH264".getBytes()))
						{
							state = 4;
						}
					}
					else if(count < 0)
					{
						state = 100;
					}
					
					break;
				case 4:
					// starting reading data....
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						continue;
					}
					
					size = toInt2(tmp1);
					
					count = is.read(picbuf, 0, 12);
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					remain = size;
					while (remain > 0 && count >= 0)
					{
						count = is.read(picbuf, eID, remain);
						remain -= count;
						eID += count;
					}
					
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					if (eID > 0 && eID==size)
					{
						UpdateFrame(picbuf, eID);
					}
					
					state = 2;
					break;
				default:
					CloseConnection();
					try
					{
						Thread.sleep(2000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CloseConnection();
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		CloseConnection();
		FreeAV();
		
	}
	
	boolean runVDVR_GetRelaySrvAddr()
	{
		byte[] data8 = new byte[8];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[4];
		
		byte[] tmp100=new byte[200];
		int mCount=0;
		
		while(m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					state=201;
					
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					String ut =String.valueOf((System.currentTimeMillis()/1000));
					if(ut.length()>8)
					{
						ut=ut.substring(ut.length()-8);
					}
					String uno=settingsInfo.getUserAccount()+"-"+ut;
					
					byte[] Data = InitRequest_VDVR_GetRelaySrvAddr(mCH,
					settingsInfo.getUserAccount(),settingsInfo.getUserPassword(),settingsInfo.getVehicleID(),uno);
					
					os.write(Data);
				}
				
				switch(state)
				{
				case 201:
				{
					int count = is.read(tmpByte, 0, 1);
					if (count == 1)
					{
						byte[] ota1 = "3GAPV104".getBytes();
						byte[] ota2 = "3GAPV105".getBytes();
						byte[] ota3 = "3GAPV103".getBytes();
						
						boolean IsVDVR_GetRelaySrvAddr=false;
						boolean IsVDVR_GetDeviceList=false;
						boolean IsVDVR_GetGPSInfo=false;
						
						for(int i=0;i<7;i++)
						{
							data8[i]=data8[i+1];
						}
						
						data8[7]=tmpByte[0];
						
						if(Arrays.equals(data8, ota1))
						{
							IsVDVR_GetRelaySrvAddr=true;
						}
						else if(Arrays.equals(data8, ota2))
						{
							IsVDVR_GetDeviceList=true;
						}
						else if(Arrays.equals(data8, ota3))
						{
							IsVDVR_GetGPSInfo=true;
						}
						
						if(IsVDVR_GetRelaySrvAddr || IsVDVR_GetDeviceList || IsVDVR_GetGPSInfo)
						{
							if(is.read(tmp100, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							// session init reply
							if(toInt2(tmp1)!=0x8001)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							mCount=toInt2(tmp1);
							
							if(mCount<8)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp100, 0, 104)<104)
							{
								state=100;
								continue;
							}
							
							state=202;
						}
						else
						{
							continue;
						}
					}
					else if (count < 0)
					{
						state = 100;
					}
					
					break;
				}
				case 202:
				{
					// Return Relay Server
					relayHost = "";
					relayPort = 8900;
					
					int mplCounts=mCount-8;
					if(is.read(tmp100, 0, mplCounts)<mplCounts)
					{
						state=100;
						continue;
					}
					
					int[] sR=new int[4];
					boolean c=true;
					
					for(int j=0;j<4;j++)
					{
						if (is.read(tmpByte, 0, 1) < 1)
						{
							state=100;
							c= false;
							break;
						}
						sR[j]=(tmpByte[0]&0xFF);
					}
					
					if(c==false)
					{
						state=100;
						continue;
					}
					
					relayHost= String.format("%d.%d.%d.%d", sR[0], sR[1], sR[2], sR[3]);
					
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						continue;
					}
					
					relayPort = toInt2(tmp1);
					
					CloseConnection2();
					return true;
				}
				default:
					CloseConnection();
					try
					{
						Thread.sleep(2000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CloseConnection();
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		CloseConnection();
		FreeAV();
		return false;
		
	}
	
	@SuppressWarnings("static-access")
	boolean runVDVR_GetDeviceList()
	{
		long mCurrentTime = System.currentTimeMillis() + 15 * 1000;// 15 seconds
		
		byte[] data8 = new byte[8];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[16];
		
		byte[] tmp100=new byte[200];
		int mCount=0;
		
		vGpsMAp= new HashMap<String, String[]>();
		vGetGPS= new HashMap<String, String[]>();
		
		while(m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					vDvrList = new ArrayList<Map<String, String>>();
					state=201;
					
					clientSocket = new Socket();
					
					if(mFlag)
					{
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					}
					else
					{
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					}
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					String ut =String.valueOf((System.currentTimeMillis()/1000));
					if(ut.length()>8)
					{
						ut=ut.substring(ut.length()-8);
					}
					String uno=settingsInfo.getUserAccount()+"-"+ut;
					
					Thread.sleep(200);
					
					byte[] Data = InitRequest_VDVR_GetDeviceList(
							settingsInfo.getUserAccount(),settingsInfo.getUserPassword(),uno);
					
					os.write(Data);
					os.flush();
				}
				
				switch(state)
				{
				case 201:
				{
					int count = is.read(tmpByte, 0, 1);
					if (count == 1)
					{
						byte[] ota1 = "3GAPV104".getBytes();
						byte[] ota2 = "3GAPV105".getBytes();
						byte[] ota3 = "3GAPV103".getBytes();
						
						boolean IsVDVR_GetRelaySrvAddr=false;
						boolean IsVDVR_GetDeviceList=false;
						boolean IsVDVR_GetGPSInfo=false;
						
						for(int i=0;i<7;i++)
						{
							data8[i]=data8[i+1];
						}
						
						data8[7]=tmpByte[0];
						
						if(Arrays.equals(data8, ota1))
						{
							IsVDVR_GetRelaySrvAddr=true;
						}
						else if(Arrays.equals(data8, ota2))
						{
							IsVDVR_GetDeviceList=true;
						}
						else if(Arrays.equals(data8, ota3))
						{
							IsVDVR_GetGPSInfo=true;
						}
						
						if(IsVDVR_GetRelaySrvAddr || IsVDVR_GetDeviceList || IsVDVR_GetGPSInfo)
						{
							if(is.read(tmp100, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							// session init reply
							if(toInt2(tmp1)!=0x8001)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(toInt2(tmp1)<8)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp100, 0, 100)<100)
							{
								state=100;
								continue;
							}
							
							// number of devices
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							mCount=toInt2(tmp1);
							
							state=202;
						}
						else
						{
							continue;
						}
					}
					else if (count < 0)
					{
						state = 100;
					}
					
					break;
				}
				case 202:
				{
					// Return Device List
					Log.i("車子數量", "count : " + mCount);
					vDvrList.clear();
					vGpsMAp.clear();
					
					int counts=is.available();
					long now = 0;
					int timesCount2=0;
					while(!(counts%(mCount)==0) || counts==0)
					{
						now = System.currentTimeMillis();
						Thread.sleep(100);
						counts=is.available();
						if(timesCount2 >= 20 || !m_running || mCurrentTime<=now)
						{
							break;
						}
						timesCount2++;
					}
					
					int lastIndex=0;
					for(int i=0;i<mCount;i++)
					{
						DeviceID="";
						VehicleID="";
						Remote="";
						
						if(is.available()<4)
						{
							state=100;
							break;
						}
						
						is.read(tmp1, 0, 4);
						int index=toInt2(tmp1);
						
						// wait for the record to arrive
						long now1 = 0;
						int timesCount1=0;
						while(is.available()<=index)
						{
							now1 = System.currentTimeMillis();
							Thread.sleep(100);
							
							if((i+1)==mCount)
							{
								break;
							}
							
							if(timesCount1 >= 50 || !m_running || mCurrentTime<=now1)
							{
								break;
							}
							timesCount1++;
						}
						
						for(int k=0;k<200;k++)
						{
							tmp100[k]=0;
						}
						if(is.read(tmp100, 0, 64)<64)
						{
							state=100;
							break;
						}
						int len=0;
						while(len<200 && tmp100[len]!=0)
						{
							len++;
						}
						DeviceID = new String(tmp100, 0, len, "UTF-8");
						
						for(int k=0;k<200;k++)
						{
							tmp100[k]=0;
						}
						if(is.read(tmp100, 0, 32)<32)
						{
							state=100;
							break;
						}
						len=0;
						while(len<200 && tmp100[len]!=0)
						{
							len++;
						}
						VehicleID = new String(tmp100, 0, len, "UTF-8");
						
						if (!mFlag)
						{
							int TmpPlSize = (index - 100);
							if ((is.read(tmp100, 0, TmpPlSize)) < TmpPlSize)
							{
								state = 100;
								break;
							}
						}
						
						if(mFlag)
						{
							if(is.read(tmp100, 0, 40)<40)
							{
								state=100;
								break;
							}
							
							if(is.read(tmp100, 0, 12)<12)
							{
								state=100;
								break;
							}
							
							for(int k=0;k<200;k++)
							{
								tmp100[k]=0;
							}
							int gpsCount=is.read(tmp100, 0, 128);
							if(gpsCount<128)
							{
								state=100;
								break;
							}
							len=0;
							while(len<200 && tmp100[len]!=0)
							{
								len++;
							}
							String GPSData = new String(tmp100, 0, len, "UTF-8");
							
							String[] gArr=GPSData.split(",");
							Log.i("全部GPS Data", GPSData);
							if(gArr.length>=9)
							{
								String[] gArr2 = new String[5];
								gArr2[0] = gArr[3];//LAT
								gArr2[1] = gArr[5];//LNG
								gArr2[2] = gArr[8];//DIR
								gArr2[3] = gArr[4];//LAT
								gArr2[4] = gArr[6];//LNG
								
								// ddmm.mmmm -> decimal degrees
								if(gArr2[0].indexOf(".")==4)
								{
									double xx=0.0;
									if(gArr2[3].equals("S"))
									{
										xx=(Double.parseDouble(gArr2[0].substring(0,2)) + (Double.parseDouble(gArr2[0].substring(2)) / 60)) * -1;
									}
									else
									{
										xx=(Double.parseDouble(gArr2[0].substring(0,2)) + (Double.parseDouble(gArr2[0].substring(2)) / 60));
									}
									gArr2[0]=String.valueOf(xx);
								}
								
								// dddmm.mmmm -> decimal degrees
								if(gArr2[1].indexOf(".")==5)
								{
									double xx=0.0;
									if(gArr2[4].equals("W"))
									{
										xx=(Double.parseDouble(gArr2[1].substring(0,3)) + (Double.parseDouble(gArr2[1].substring(3)) / 60)) * -1;
									}
									else
									{
										xx=(Double.parseDouble(gArr2[1].substring(0,3)) + (Double.parseDouble(gArr2[1].substring(3)) / 60));
									}
									gArr2[1]=String.valueOf(xx);
								}
								
								vGpsMAp.put(DeviceID, gArr2);//save GPS icon
							}
							
							if (gpsCount < 12)
							{
								state = 100;
								break;
							}
							
							if (index >= 284)
							{
								index -= 280;
								if ((is.read(tmp1, 0, index)) < index)
								{
									state = 100;
									break;
								}
							}
						}
						else
						{
							Map<String, String> map = new HashMap<String, String>();
							
							map.put(VehicleID, DeviceID);
							
							vDvrList.add(map);
						}
						lastIndex=i;
					}
					Log.i("countTest : ", "" + lastIndex);
					if (mFlag)
					{
						state = 100;
						continue;
					}
					
					bGetDeviceListEnd=true;
					CloseConnection2();
					return true;
				}
				default:
				{
					try
					{
						if(!mFlag)
						{
							CloseConnection();
							bGetDeviceListEnd=true;
							return false;
						}
						
						CloseConnection2();
						Thread.sleep(2940);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					break;
				}
				}
			}
			catch(Exception ex)
			{
				bGetDeviceListEnd=true;
				ex.printStackTrace();
				CloseConnection();
				
				if(!mFlag)
				{
					return false;
				}
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		bGetDeviceListEnd=true;
		CloseConnection();
		FreeAV();
		return false;
		
	}
	
	public boolean getNetWorkTypeIsGSM(Context context){
		
		boolean bGSM=false;
		
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
			
			int type=mTelephonyManager.getNetworkType();
			
			if (type==TelephonyManager.NETWORK_TYPE_EDGE ){  
				Log.i("GSM模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				bGSM=true;
			}
			else
			{
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				bGSM = false;
			}
		}
		catch (Exception e) {
			return false;
		}
		
		return bGSM;
	}

	public boolean getNetTypeIsMoblie(Context context) {
		
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE )).getActiveNetworkInfo();
			
			if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI)
			{
				Log.i("WIFI模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				return false;
			}
			
			if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE)
			{
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				return true;
			}
		}
		catch (Exception e) {
		}
		
		return false;
	}
}
