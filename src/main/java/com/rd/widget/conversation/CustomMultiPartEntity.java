/*
 * Counts the bytes of a multipart HTTP body as it is written and reports the running total to a
 * listener. writeTo wraps the caller's stream in a CountingOutputStream, so every byte the parent
 * entity writes passes through the counter before reaching the real stream.
 */
package com.rd.widget.conversation;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity{

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultiPartEntity(final HttpMultipartMode mode,
			final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is built on each call, so the total starts at zero every time the body is
		// written.
		super.writeTo(new CountingOutputStream(outstream,this.listener));
	}

	public static interface ProgressListener {
		/**
		 * num is the cumulative byte count so far, not the size of the latest chunk.
		 */
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overriding the array form sends each chunk in one call; FilterOutputStream's own version
		 * would split it into single-byte write(int) calls.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			// The listener is called after each write with no null check, so it must be supplied.
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}
}
