/*
 * Gzips a file's whole contents in memory and, when needPostEncryption allows, AES-encrypts the
 * compressed bytes to form the request body for the upload type and the poi_action_upload
 * function. The server reply is reduced to its "status" string. serialize returns null, so only
 * getPostBuffer builds the body, and it reads the file again on each call.
 */
package com.bridevex.birdmap.net.ap.requester.poi_action_upload;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiActionUploadRequester extends BaseApRequester<Void, String>{

	/**
	 * Its bytes become the request body. Nothing here checks that it exists until getPostBuffer
	 * opens it.
	 */
	private File file;

	public PoiActionUploadRequester(Context context,File file) {
		super(context);
		this.file = file;
	}

	@Override
	protected byte[] getPostBuffer(String context){
		// Also returned as null when the file cannot be opened.
		byte[] result = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(baos);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A 1 KB chunk buffer: a 2,500-byte file is read as 1024 + 1024 + 452 bytes, and each
		// chunk is compressed as it arrives.
		byte[] bs = new byte[1 * 1024];
		int len = 0;
		try {
			while ((len = is.read(bs)) != -1) {
				gos.write(bs, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			gos.flush();

			// finish completes the gzip stream by writing its trailer into baos, so the bytes
			// taken below form a whole gzip stream.
			gos.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}

		finally {
			if (gos != null) {
				try {
					gos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Read after both streams are closed, so the array holds all the compressed output.
		byte[] fs = baos.toByteArray();
		if (fs != null) {

			// Only the encrypted buffer is returned; otherwise the result stays null
			if (needPostEncryption()) {

				String key = "AES_KEY_PLACEHOLDER";
				result = AESUtil.encrypt(fs, key);
			}

		}
		return result;
	}

	@Override
	protected String getType() {
		return "andmap_upload";
	}

	@Override
	protected String getFunction() {
		return "poi_action_upload";
	}


	@Override
	protected String deserialize(JSONObject jObject,String contentType) throws IOException,JSONException {
		return jObject.getString("status");
	}


	@Override
	protected String serialize(Void requestData) throws IOException {
		return null;
	}
}
