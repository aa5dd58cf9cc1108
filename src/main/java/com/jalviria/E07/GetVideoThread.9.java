package com.jalviria.E07;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swscale;
import org.jcodec.codecs.h264.H264Utils;

/*
 * Receives a video stream over a socket, decodes the frames and hands them to
 * the viewer; also writes recorded H.264 data and converts it to MP4.
 */
public class GetVideoThread extends TimerTask {
	private boolean m_running = false;
	VacronViewerLive m_MainActivity = null;
	VacronViewerPlayBack m_PBActivity = null;
	private String m_vehicleId = "";
	boolean isPBCall = false;
	List<String> cloudList;
	boolean bGetDeviceList;
	boolean bGetDeviceListEnd;
	int state;
	Socket clientSocket, clientSocketXMStreaming;
	InputStream is, isXMStreaming;
	OutputStream os;
	String sMacAddress;
	long IFrame_DiffTime;
	boolean isCalFPS;
	private String h264FileName;
	private FileOutputStream fos;
	avcodec.AVCodecContext c;
	avutil.AVFrame picture;
	swscale.SwsContext img_convert_ctx;
	avcodec.AVPicture avPicture;
	PointerPointer pic;
	PointerPointer apic;
	int Device_FPS;
	int PFrame_Gap;
	int outputHeight;
	int outputWidth;
	Date d1, d2;
	long frameCount;
	SettingsInfo settingsInfo;
	int mViewIdx;
	int mCH;

	void runWIFI() {
		int nBufferSize = 128 * 1024;
		byte[] byBufferRecv = new byte[nBufferSize];
		byte[] initBuffer = new byte[5];
		String str_BoundaryString = "";
		int i, frame_len;
		int file_len = 0;
		int bisVideo_boolean = 0, bisIFrame = 0, bTryAgain = 0, bRetryNow = 0;
		byte[] byBufferTemp = new byte[1024];
		int test = -1;
		// start code followed by an SPS NAL header, i.e. the start of a key frame
		byte[] iFrameToByte = { 0x00, 0x00, 0x00, 0x01, 0x67 };
		// State machine over a multipart response: 701 reads the response header, 702 finds a
		// boundary, 703 reads part headers, 704 reads the body, and 100 reconnects.
		while (m_running) {
			try {
				if (clientSocket == null) {
					state = 701;
					clientSocket = new Socket();
					clientSocket.connect(

							new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					String userName_password = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
					String mAuthString = new String(Base64.encode(userName_password.getBytes(), 2));
					Log.i("fw", "videocif");
					byte[] initData = InitRequest_NVRTI(mCH, settingsInfo.getIP(), mAuthString, 1);

					os.write(initData);
					bisIFrame = 0;
					str_BoundaryString = "";
				}

				switch (state) {
					// response header: look for the multipart boundary
					case 701:
						test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
						if (test > 0) {
							String s = new String(byBufferTemp);
							int boundary_offset = s.indexOf("boundary=");
							if (boundary_offset >= 0) {
								// The boundary is everything after "boundary=", so 9 skips exactly
								// that prefix; a trailing quote or parameter stays part of it.
								str_BoundaryString = s.substring(boundary_offset + 9);

								if (str_BoundaryString.length() > 0) {
									state = 702;
								} else {
									state = 100;
								}
							}
						} else if (test < 0) {
							// the first failure is retried after a short pause
							if (bTryAgain == 0) {
								bTryAgain = 1;
								bRetryNow = 1;
							}
							state = 100;
						}

						break;

					// wait for the next boundary line
					case 702:
						test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
						if (test > 0) {
							String s = new String(byBufferTemp);
							int str_boundary_offset = s.indexOf(str_BoundaryString);
							if (str_boundary_offset >= 0) {
								state = 703;
							}
						} else if (test < 0) {
							state = 100;
						}

						break;

					// part headers: content type and length
					case 703:
						file_len = 0;
						bisVideo_boolean = 0;

						// Header lines run until an empty line; SocketRecvLine returns 0 for it
						// and -1 on end of stream, and both end the loop.
						while (true) {
							test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
							if (test <= 0) {

								break;
							} else {
								String str = new String(byBufferTemp);
								Log.i("data ~~~~", str);
								int contentType_offset = str.indexOf("Content-Type: ");
								if (contentType_offset >= 0) {
									int video_offset = str.indexOf("video");
									if (video_offset >= 0) {
										bisVideo_boolean = 1;
									}
								}

								AvCodecContextWH(str);


								int contentLength_offset = str.indexOf("Content-Length: ");
								if (contentLength_offset >= 0) {
									String s1 = str.substring(contentLength_offset + 16);
									// Throws NumberFormatException on a malformed length; the
									// outer catch then closes the socket and waits two seconds
									// before reconnecting.
									file_len = Integer.parseInt(s1.trim());
								}
							}

						}

						// A part with no Content-Length, or zero, carries no body; the loop goes
						// back to scanning for the next boundary.
						if (file_len <= 0) {
							state = 702;
						} else if (file_len > byBufferRecv.length) {
							state = 100;
						} else {
							state = 704;
						}

						break;

					// part body: one frame
					case 704:

						frame_len = file_len;
						int pos = 0;

						// A read of -1 ends the loop, but it is first subtracted from frame_len
						// and added to pos, so pos no longer matches file_len and the frame is
						// dropped by the check below.
						while (frame_len > 0 && test >= 0) {
							test = is.read(byBufferRecv, pos, frame_len);
							frame_len -= test;
							pos += test;
						}


						// Copies the first five body bytes for the key frame test; they come from
						// the previous frame, or are zero, when fewer than five bytes arrived.
						for (i = 0; i < 5; i++) {
							initBuffer[i] = byBufferRecv[i];
						}

						if (test < 0) {
							state = 100;
						} else {

							if (pos > 0 && pos == file_len) {
								// Once a key frame is seen, bisIFrame stays set until the socket
								// is reopened, so later predicted frames are decoded against it.
								if (Arrays.equals(iFrameToByte, initBuffer)) {
									bisIFrame = 1;
								}
								// frames are shown only once a key frame has arrived
								if (bisVideo_boolean != 0 && bisIFrame != 0) {
									UpdateFrame(byBufferRecv, pos);
									new String(byBufferRecv);
								}
							}
							state = 702;
						}

						break;

					// Any state outside the 70x range, normally 100, closes the socket; the next
					// pass sees clientSocket as null and reconnects.
					default:
						CloseConnection();
						try {
							if (bRetryNow != 0) {
								Thread.sleep(100);
								bRetryNow = 0;
							} else {
								Thread.sleep(2000);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CloseConnection();

				try {

					Thread.sleep(2000);

				} catch (Exception ex0) {
					ex0.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();

	}

	/**
	 * Same multipart reader as runWIFI with states 501-504. When bGetDeviceList is set, every
	 * received line is collected into cloudList and the method returns after the first disconnect
	 * instead of reconnecting.
	 */
	void runCloud() {
		int recvSize = -1;
		int contentLength = 0;
		String socketResponse_boundaryStr = "";
		int nBufferSize = 128 * 1024;
		byte[] byBufferRecv = new byte[nBufferSize];
		byte[] lineBuffer = new byte[1024];
		int nRecvDataLen = 0;
		while (m_running) {
			try {
				if (clientSocket == null) {
					state = 501;
					socketResponse_boundaryStr = "";
					Log.i("CLOUD", "重連");
					clientSocket = new Socket();
					clientSocket.connect(

							new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 2000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					String userName_password = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
					String mAuthString = new String(Base64.encode(userName_password.getBytes(), 2));
					sMacAddress = this.getMacAddress(m_MainActivity);
					byte[] initData = null;
					if (bGetDeviceList) {
						cloudList = new ArrayList<String>();
						initData = InitRequest_Cloud(m_vehicleId, settingsInfo.getIP(), mAuthString, 0, sMacAddress);
					} else {
						initData = InitRequest_Cloud(m_vehicleId, settingsInfo.getIP(), mAuthString, 1, sMacAddress);
					}
					os.write(initData);
					socketResponse_boundaryStr = "";
				}
				switch (state) {
					// response: device list lines, or the multipart boundary
					case 501:
						recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);
						new String(lineBuffer);
						if (recvSize > 0) {
							if (bGetDeviceList) {
								String s = new String(lineBuffer, 0, recvSize, "UTF-8");
								cloudList.add(s);
							} else {
								String s = new String(lineBuffer);
								int boundary_offset = s.indexOf("boundary=");
								if (boundary_offset >= 0) {
									socketResponse_boundaryStr = s.substring(boundary_offset + 9);
									if (socketResponse_boundaryStr.length() > 0) {
										state = 502;
									} else {
										state = 100;
									}
								}
							}
						} else if (recvSize < 0) {
							if (bGetDeviceList) {
								// The end of the stream marks the device list as complete for
								// whoever polls bGetDeviceListEnd.
								bGetDeviceListEnd = true;
							}
							state = 100;
						}
						break;
					// wait for the next boundary line
					case 502:
						recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);
						if (recvSize > 0) {
							String s = new String(lineBuffer);
							int str_boundary_offset = s.indexOf(socketResponse_boundaryStr);
							if (str_boundary_offset >= 0) {
								state = 503;
							}
						} else if (recvSize < 0) {
							state = 100;
						}
						break;
					// part headers
					case 503:
						contentLength = 0;
						while (true) {
							recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);

							if (recvSize <= 0) {
								break;
							}

							String s = new String(lineBuffer);
							AvCodecContextWH(s);
							int contentLength_offset = s.indexOf("Content-Length: ");
							if (contentLength_offset >= 0) {
								String s1 = s.substring(contentLength_offset + 16);
								contentLength = Integer.parseInt(s1.trim());
							}
						}

						if (contentLength <= 0) {
							state = 502;
						} else if (contentLength > byBufferRecv.length) {
							state = 100;
						} else {
							state = 504;
						}
						break;
					// part body: one frame
					case 504:
						int size = contentLength;
						nRecvDataLen = 0;
						// As in runWIFI, a -1 read is still applied to the counters, so
						// nRecvDataLen no longer matches contentLength and the frame is skipped.
						while (size > 0 && recvSize >= 0) {
							recvSize = is.read(byBufferRecv, nRecvDataLen, size);
							size -= recvSize;
							nRecvDataLen += recvSize;
						}
						if (recvSize < 0) {
							state = 100;
						} else {
							if (nRecvDataLen > 0 && nRecvDataLen == contentLength) {
								UpdateFrame(byBufferRecv, nRecvDataLen);
							}
							state = 502;
						}
						break;

					default:
						CloseConnection();
						if (bGetDeviceList) {
							return;
						} else {
							try {
								Thread.sleep(2000);
							} catch (Exception ex) {
								bGetDeviceListEnd = true;
								ex.printStackTrace();
							}
						}
						break;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				bGetDeviceListEnd = true;
				CloseConnection();
				if (bGetDeviceList) {
					return;
				} else {
					try {
						Thread.sleep(2000);
					} catch (Exception ex0) {
						bGetDeviceListEnd = true;
						ex0.printStackTrace();
					}
				}
			}

		}

		bGetDeviceListEnd = true;
		CloseConnection();
		FreeAV();
	}

	/**
	 * Reads one line a byte at a time into line, which is first cleared to zeros. Returns the line
	 * length without CR or LF, 0 for an empty line, -1 on end of stream or error. A line of
	 * maxsize bytes with no LF returns maxsize with no terminator.
	 */
	int SocketRecvLine(InputStream is, byte[] line, int maxsize) {
		int i, j;
		for (i = 0; i < maxsize; i++)
			line[i] = 0;
		i = 0;
		while (i < maxsize) {
			try {
				j = is.read(line, i, 1);
				if (j > 0) {
					if (line[i] == 0x0A) {
						line[i] = 0;
						return i;
					} else if (line[i] != 0x0D) {
						// a carriage return is overwritten by the next byte
						i++;
					}
				} else {
					i = -1;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				i = -1;
				break;
			}
		}

		return (i);
	}

	void CloseConnection() {

		try {

			if (clientSocket != null) {
				// Input is shut down first only while both directions are still open; close
				// follows in every case.
				if (clientSocket.isOutputShutdown() == false && clientSocket.isInputShutdown() == false) {
					clientSocket.shutdownInput();
				}
				if (clientSocket.isClosed() == false)
					clientSocket.close();
				is = null;
				clientSocket = null;
			}

			if (clientSocketXMStreaming != null) {
				if (clientSocketXMStreaming.isOutputShutdown() == false)
					clientSocketXMStreaming.shutdownOutput();
				if (clientSocketXMStreaming.isInputShutdown() == false)
					clientSocketXMStreaming.shutdownInput();
				if (clientSocketXMStreaming.isClosed() == false)
					clientSocketXMStreaming.close();
				isXMStreaming = null;
				clientSocketXMStreaming = null;
			}
		} catch (Exception ex) {
			CloseConnection2();
			CloseConnection3();
			ex.printStackTrace();
		}

	}

	void CloseConnection2() {
		try {
			if (clientSocket != null) {

				if (clientSocket.isClosed() == false)
					clientSocket.close();
				is = null;
				clientSocket = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	void CloseConnection3() {
		try {
			if (clientSocketXMStreaming != null) {
				if (clientSocketXMStreaming.isClosed() == false)
					clientSocketXMStreaming.close();
				isXMStreaming = null;
				clientSocketXMStreaming = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String getMacAddress(Context context) {
		String macAddress = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// The colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		String[] mac = wifiInfo.getMacAddress().split(":");
		for (String x : mac) {
			macAddress += x;
		}
		return macAddress;
	}

	/**
	 * Releases decoder state; the nulls let FreeAV be called again and prevent later use of the
	 * freed structures.
	 */
	private void FreeAV() {
		if (c != null) {
			avcodec.avcodec_close(c);
			avutil.av_free(c);
			c = null;
		}
		if (picture != null) {
			avutil.av_free(picture);
			picture = null;
		}
		if (avPicture != null) {
			avcodec.avpicture_free(avPicture);
			avPicture = null;
		}
		if (pic != null) {
			pic = null;
		}
		if (apic != null) {
			apic = null;
		}
	}

	private boolean checkIsIPCAM_NK700_PC200() {
		return ((Integer.valueOf(settingsInfo.getType()) == 3) || (Integer.valueOf(settingsInfo.getType()) == 4)
			|| Integer.valueOf(settingsInfo.getType()) == 6 || Integer.valueOf(settingsInfo.getType()) == 10);
	}

	/**
	 * The old RGB picture and scaler are released before new ones are sized to the decoder's
	 * current width and height and the output size.
	 */
	void setupScaler() {
		avcodec.avpicture_free(avPicture);

		// Setup scaler
		if (img_convert_ctx != null) {
			swscale.sws_freeContext(img_convert_ctx);
		}

		avcodec.avpicture_alloc(avPicture, avutil.AV_PIX_FMT_RGB24, outputWidth, outputHeight);
		img_convert_ctx = swscale.sws_getContext(c.width(), c.height(), avutil.AV_PIX_FMT_YUV420P, outputWidth,
				outputHeight, avutil.AV_PIX_FMT_RGB24, swscale.SWS_FAST_BILINEAR, (swscale.SwsFilter) null,
				(swscale.SwsFilter) null, (double[]) null);
	}

	// Removes the emulation prevention byte from each 00 00 03 sequence.
	private ByteArrayInputStream cleanBuffer(byte[] in) {
		byte[] cut_bytes = new byte[in.length];
		int currIndex = 0;
		int nextIndex = 0;
		// Stops two bytes before the end, so the last two input bytes are never copied. Example:
		// 00 00 03 01 becomes 00 00 and the trailing 01 is dropped.
		while ((currIndex + 2) < in.length) {
			if ((in[currIndex] == 0x00) && (in[currIndex + 1] == 0x00) && (in[currIndex + 2] == 0x03)) {
				cut_bytes[nextIndex] = 0;
				cut_bytes[nextIndex + 1] = 0;
				currIndex += 3;
				nextIndex += 2;
			} else {
				cut_bytes[nextIndex] = in[currIndex];
				currIndex++;
				nextIndex++;
			}
		}
		return new ByteArrayInputStream(cut_bytes, 0, nextIndex);
	}

	private void UpdateFrame(byte[] h264buffer, int frameLen) {
		if (!isCalFPS) {
			d1 = new Date();
		}

		BytePointer buffer = new BytePointer(h264buffer);
		avcodec.AVPacket packet = new avcodec.AVPacket();
		avcodec.av_init_packet(packet);
		packet.data(buffer);
		packet.size(frameLen);
		int[] got_frame = new int[1];
		got_frame[0] = 0;

		int res = 0;
		int pos = 0;
		// One packet may hold several units; each call consumes res bytes, and the pointer and
		// size advance until the packet is used up or decoding fails.
		while (res >= 0 && packet.size() > 0) {


			res = avcodec.avcodec_decode_video2(c, picture, got_frame, packet);
			if (res <= 0)
				break; // something went very wrong
			pos += res;
			packet.size(packet.size() - res);
			packet.data(buffer.position(pos));
		}
		if (checkIsIPCAM_NK700_PC200()) {
			// these devices show only every PFrame_Gap-th frame
			if ((frameCount % PFrame_Gap) == 0) {
				Bitmap bitmap;
				bitmap = convertFrameToRGBBitmap();
				if (bitmap != null)
					if (isPBCall) {
						m_PBActivity.refreshImage(bitmap);
					} else {
						m_MainActivity.refreshImage(mViewIdx, bitmap);
					}
			}
			if (!isCalFPS) {
				// The rate is measured once, at the first IDR slice after at least one frame. d1
				// is set on every call until then, so the interval covers only the latest call.
				if (H264Utils.idrSlice(ByteBuffer.wrap(h264buffer))) {
					if (frameCount > 0) {
						d2 = new Date();
						IFrame_DiffTime = d2.getTime() - d1.getTime();
						if (IFrame_DiffTime > 1000) {
							IFrame_DiffTime = 1000;
						}
						// The gap between two key frames, capped at 1000 ms, gives the rate.
						// Example: 250 ms gives 4 fps; with 20 frames counted, PFrame_Gap = 20 / 4
						// = 5.
						Device_FPS = Math.round(1000 / IFrame_DiffTime);
						if (frameCount > Device_FPS) {
							PFrame_Gap = Math.round(frameCount / Device_FPS);
						} else {
							PFrame_Gap = (int) frameCount;
						}
						isCalFPS = true;
					}
				}
			}
			frameCount++;
			// The counter wraps after 1000 so the modulo sampling above keeps working.
			if (frameCount > 1000) {
				frameCount = 0;
			}
		} else {
			Bitmap bitmap;
			bitmap = convertFrameToRGBBitmap();
			if (isPBCall) {
				m_PBActivity.refreshImage(bitmap);
			} else {
				m_MainActivity.refreshImage(mViewIdx, bitmap);
			}
		}

	}


	Bitmap convertFrameToRGBBitmap() {
		Bitmap bitmap = null;
		try {
			int width = c.width();
			int height = c.height();
			swscale.sws_scale(img_convert_ctx, pic, picture.linesize(), 0, height, apic, avPicture.linesize());

			// The copy covers the RGB plane's row stride times its height, which may be wider than
			// width * 3.
			int size = avPicture.linesize(0) * height;
			byte[] buffer = new byte[size];
			avPicture.data(0).get(buffer, 0, size);
			MyBitmap bmp = new MyBitmap();
			bitmap = bmp.createMyBitmap(buffer, width, height);

		} catch (Exception e) {
			e.getStackTrace();
		}
		return bitmap;
	}

	private void createH264File(String h264FileName, File h264File) {
		// A new file is opened only when none is open, so a second call keeps writing to the first
		// file.
		if (fos == null) {
			this.h264FileName = h264FileName;
			Log.i("TAG", "Create H264 File:" + this.h264FileName + ".h264");
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				fos = new FileOutputStream(h264File);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void wirteToH264File(byte[] H264Array, int H264Length) {
		try {
			if (fos != null) {
				fos.write(H264Array, 0, H264Length);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "wirteToH264File:" + e.getMessage());
		}
	}

	private void saveToMP4(String h264Name, String mp4Name) {
		try {

			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null;
			}
			String directory = "";
			if (android.os.Build.VERSION.SDK_INT > 29) {
				directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/VacronPlayer/videos";
			} else {
				directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/videos";
			}

			java.io.File videoFolder = new java.io.File(directory);
			java.io.File h264File = new java.io.File(videoFolder, h264Name);
			java.io.File mp4File = new java.io.File(videoFolder, mp4Name);

			// Wraps the raw H.264 stream in an MP4 container, then deletes the .h264 source once
			// the MP4 has been written.
			if (h264File.exists()) {

				FileDataSourceImpl FileDataSource = new FileDataSourceImpl(h264File);
				H264TrackImpl h264Track = new H264TrackImpl(FileDataSource);
				Movie mp4Movie = new Movie();
				mp4Movie.addTrack(h264Track);
				Container mp4file = new DefaultMp4Builder().build(mp4Movie);
				FileOutputStream fos = new FileOutputStream(mp4File);

				mp4file.writeContainer(fos.getChannel());
				fos.close();
				FileDataSource.close();

				h264File.delete();


				Log.i("TAG", "saveToMP4 Success!!");

			} else {
				Log.i("TAG", "saveToMP4 filename:" + h264Name + " Not Found!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "saveToMP4:" + e.getMessage());
		}
	}
}
