/*
 * Wraps a multipart HTTP entity so that writing its body reports upload progress. writeTo passes
 * the real output stream to a counting stream, which forwards every byte unchanged. After each
 * piece it tells a listener the running byte total and the percentage of the entity's content
 * length, which is read once when writing starts.
 */
package com.cynolin.threads;

import android.support.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}


	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener, getContentLength()));
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * Running byte count for this stream, summed over every write call and never reset, so
		 * each stream instance should serve a single writeTo.
		 */
		private long transferred;
        private long contentLenght;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener, final long cLenght) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
            this.contentLenght = cLenght;

		}

		/**
		 * Splits the array into chunks of at most 10000 bytes so the listener fires once per
		 * chunk; len 25000 writes 10000, 10000 and 5000 bytes with three callbacks.
		 */
		public void write(@NonNull byte[] b, final int off, int len) throws IOException {

            int BUFFER_SIZE = 10000;
            int currentOffset = 0;
            int chunkSize;
            int percent;
            while (len>currentOffset) {
                chunkSize = len-currentOffset;
                if(chunkSize>BUFFER_SIZE)
                    chunkSize = BUFFER_SIZE;
                out.write(b, off + currentOffset, chunkSize);
                currentOffset += chunkSize;
                transferred += chunkSize;
                // Percent is the share of the whole entity sent so far, not of this call; 5000 of
                // 20000 bytes gives 25.
                percent = (int) (((float) transferred / (float) contentLenght) * 100);
                listener.transferred(transferred, percent);
            }
		}

		/**
		 * The single-byte path counts one byte and reports after every byte, with no chunking.
		 */
		public void write(final int b) throws IOException {
			out.write(b);
			this.transferred++;
            int percent = (int) (((float) transferred / (float) contentLenght) * 100);
			this.listener.transferred(this.transferred, percent);
		}
	}

	public interface ProgressListener {
		void transferred(long num, int percent);
	}
}
