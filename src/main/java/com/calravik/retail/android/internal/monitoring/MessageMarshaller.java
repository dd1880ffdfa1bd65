/*
 * Turns a Base64 string holding gzip-compressed bytes into a ResponseMessage. It returns an empty
 * Optional instead of throwing when the input is null, too short, not valid gzip or unparsable.
 * parseMessage decodes and decompresses through decompressBase64, then passes the bytes to
 * parseBytes, which wraps MessageParser.
 */
package com.calravik.retail.android.internal.monitoring;

import android.content.Context;
import android.util.Base64;

import com.calravik.retail.android.internal.messages.ResponseMessage;
import com.calravik.retail.android.internal.parsing.MessageParser;
import com.calravik.retail.android.internal.util.EmptyOptional;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

public final class MessageMarshaller {
    public static Optional<ResponseMessage> parseMessage(final Context context, final String s) {
        try {
            if (s == null) {
                return EmptyOptional.instance();
            }

            // A gzip IOException from decompression ends here as an empty result without logging;
            // only parse failures are logged.
            return parseBytes(context, decompressBase64(context, s));
        } catch (IOException e) {
            return EmptyOptional.instance();
        }
    }

    private static Optional<ResponseMessage> parseBytes(final Context context, final byte[] bytes) {
        try {
            if (bytes == null) {
                return EmptyOptional.instance();
            }

            // Any exception thrown by the parser is caught below, logged and turned into an empty
            // result.
            return Optionals.of(MessageParser.parse(ByteBuffer.wrap(bytes)));
        } catch (Exception e) {
            ErrorLogger.log(context, "MessageMarshaller", "Failed to parse response", e);
            return EmptyOptional.instance();
        }
    }

    private static byte[] decompressBase64(final Context context, final String metadata) throws IOException {
        byte[] spoolerBytes = Base64.decode(metadata, Base64.DEFAULT);

        // Four bytes or fewer count as no payload: null is returned and parseBytes maps it to
        // empty. A payload that decodes to 20 bytes is decompressed in 1024-byte reads until the
        // stream reports -1.
        if (spoolerBytes.length > 4) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            final GZIPInputStream zis = new GZIPInputStream(new ByteArrayInputStream(spoolerBytes));

            try {
                byte[] buffer = new byte[1024];
                int read;

                while ((read = zis.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }
            } finally {
                try {
                    // A failure while closing is only logged, so it never hides the decompressed
                    // bytes or an exception already in flight.
                    zis.close();
                } catch (IOException e) {
                    ErrorLogger.log(context, "MessageMarshaller", "Failed to close stream", e);
                }
            }

            spoolerBytes = stream.toByteArray();
        } else {
            spoolerBytes = null;
        }

        return spoolerBytes;
    }
}
