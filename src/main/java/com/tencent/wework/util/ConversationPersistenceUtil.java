/*
 * Downloads one archived-conversation media file in chunks through the Finance SDK and appends
 * them in order to a local file. Each pass opens a fresh SDK handle and fetches one chunk, then
 * closes the handle and writes the bytes. It then stops on the finish flag or takes the next index
 * buffer for the following pass.
 */
package com.tencent.wework.util;

import com.tencent.wework.Finance;
import com.cyvedex.util.Checker;
import com.cyvedex.wx.domain.CropApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConversationPersistenceUtil {

	/**
	 * 下载文件（并保存到本地）
	 * 
	 * @param sdkFileId    media_id消息中包含的media_id参数
	 * @param targetFilePath    文件保存的路径
	 * @param cropApp    企业应用配置（企业id与secret）
	 */
	public static void downloadFile(String sdkFileId, String targetFilePath, CropApp cropApp) {
		// targetFilePath must include a parent directory, since getParentFile returns null for a
		// bare file name. Missing directories are created first, and an existing file at the path
		// is overwritten.
		new File(targetFilePath).getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(targetFilePath);
			 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos)) {
			// An empty index buffer requests the first chunk, and each later pass sends the buffer
			// returned with the previous chunk.
			String indexBuf = "";
			do {
				long index = Finance.NewMediaData();
				long sdk = Finance.NewSdk();
				Finance.Init(sdk, cropApp.getCropId(), cropApp.getSecret());
				int res = Finance.GetMediaData(sdk, indexBuf, sdkFileId, "", "", 60 * 1000, index);
				Finance.DestroySdk(sdk);
				Checker.checkCondition(res != 0, "\u4e0b\u8f7d\u4f1a\u8bdd\u5b58\u6863\u6587\u4ef6\u5931\u8d25\uff1aret<>0  ret:" + res);

				// 向文件中写入
				byte[] chunkData = Finance.GetData(index);
				bufferedOutputStream.write(chunkData);

				// 是否结束
				int finish = Finance.IsMediaDataFinish(index);
				if (finish == 1) {
					Finance.FreeMediaData(index);
					break;
				}

				indexBuf = Finance.GetOutIndexBuf(index);
				Finance.FreeMediaData(index);
				
			} while (true);
		} catch (IOException e) {
			Checker.checkCondition(true, "\u4e0b\u8f7d\u4f1a\u8bdd\u5b58\u6863\u6587\u4ef6\u5931\u8d25\uff1a" + e.getMessage());
		}
	}

}
