package epic.mychart.android.library.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Xml;

import epic.mychart.android.library.messages.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * Utility class for working with XmlSerializer.
 */
public class XmlWriter {
    private final String namespace;
    private final XmlSerializer serializer = Xml.newSerializer();
    /**
     * The serializer writes into this StringWriter by default, and toString reads back from it.
     */
    private Writer writer = new StringWriter();

    /**
     * Creates a new instance based on the namespace of a service type.
     */
    public XmlWriter(ServiceRequest.ServiceType serviceType) throws IllegalArgumentException, IllegalStateException, IOException {
        this(resolveNamespace(serviceType));
    }

    /**
     * Creates a new instance based on a specific namespace.
     */
    public XmlWriter(String namespace) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.setOutput(writer);
        this.namespace = namespace;
    }

    /**
     * Same as {@link XmlSerializer#setOutput(Writer)}, but this class internally keeps track of the Writer object as well.
     */
    public void setOutput(Writer writer) throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.setOutput(writer);
        // The writer is replaced along with the serializer output so that toString reads the same
        // destination the serializer writes to.
        this.writer = writer;
    }

    /**
     * Writes a start tag with the instance namespace.
     */
    public void startTag(String name) throws IllegalArgumentException, IllegalStateException, IOException {
        startTag(name, namespace);
    }

    /**
     * Writes a start tag with the namespace that corresponds to the given ServiceType.
     */
    public void startTag(String name, ServiceRequest.ServiceType serviceType) throws IllegalArgumentException, IllegalStateException, IOException {
        startTag(name, resolveNamespace(serviceType));
    }

    /**
     * Writes a start tag to start an XML DOM element.
     */
    public void startTag(String name, String namespace) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(namespace, name);
    }

    /**
     * Writes an end tag with the instance namespace.
     */
    public void endTag(String name) throws IOException, IllegalArgumentException, IllegalStateException {
        endTag(name, namespace);
    }

    /**
     * Writes an end tag with the namespace corresponding to the given ServiceType.
     */
    public void endTag(String name, ServiceRequest.ServiceType serviceType) throws IOException, IllegalArgumentException, IllegalStateException {
        endTag(name, resolveNamespace(serviceType));
    }

    /**
     * Writes an ending tag to terminate a start tag (the text between the start and end tags).
     */
    public void endTag(String name, String namespace) throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.endTag(namespace, name);
    }

    /**
     * Writes a complete XML DOM element with the instance namespace.
     */
    public void writeElement(String name, String text) throws IOException, IllegalArgumentException, IllegalStateException {
        writeElement(name, text, false);
    }

    /**
     * Writes a complete XML DOM element with the instance namespace. If text is null and getNullTag is true,
     * the element will have a "nil" attribute set as true.
     *
     * <pre>
     *      e.g. &lt;Attribute xsi:nil="true" /&gt;
     * </pre>
     */
    public void writeElement(String name, String text, boolean getNullTag) throws IOException, IllegalArgumentException, IllegalStateException {
        writeElement(name, text, namespace, getNullTag);
    }

    /**
     * Writes a complete XML DOM element with the namespace corresponding to the given ServiceType.
     */
    public void writeElement(String name, String text, ServiceRequest.ServiceType serviceType) throws IOException, IllegalArgumentException, IllegalStateException {
        writeElement(name, text, serviceType, false);
    }

    /**
     * Writes a complete XML DOM element with the namespace corresponding to the given ServiceType. If text is null
     * and getNullTag is true, the element will have a "nil" attribute set as true.
     *
     * <pre>
     *      e.g. &lt;Attribute xsi:nil="true" /&gt;
     * </pre>
     */
    public void writeElement(String name, String text, ServiceRequest.ServiceType serviceType, boolean getNullTag) throws IOException, IllegalArgumentException, IllegalStateException {
        writeElement(name, text, resolveNamespace(serviceType), getNullTag);
    }

    /**
     * Writes a complete XML DOM element with a given namespace. If text is null and nullTag is
     * true, the element will have a "nil" attribute set as true.
     *
     * <pre>
     *      e.g. &lt;Attribute xsi:nil="true" /&gt;
     * </pre>
     */
    public void writeElement(String name, String text, String namespace, boolean nullTag) throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.startTag(namespace, name);
        if (nullTag && text == null) {
            // This is the XML Schema instance namespace. The element gets nil="true" and no text,
            // so a receiver can tell null apart from an empty string.
            serializer.attribute("http://www.w3.org/2001/XMLSchema-instance", "nil", "true");
        } else if (text == null) {
            // Without nullTag, null is written as an empty element, the same as "".
            serializer.text("");
        } else {
            serializer.text(text);
        }
        serializer.endTag(namespace, name);
    }

    /**
     * Writes actual text between the start and end tags of an element. If you need to set the text for an element,
     * consider using {@link #writeElement(String, String)} instead.
     */
    public void writeText(String text) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.text(text);
    }

    /**
     * Forces the buffer to be written out, regardless of whether the buffer is full.
     */
    public void flush() throws IOException {
        serializer.flush();
    }

    /**
     * Finishes the XML document.
     */
    public void endDocument() throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.endDocument();
    }

    /**
     * Sets the XML serializer to start its text.
     *
     * @param encoding   The encoding to use.
     * @param standalone The state to apply as standalone declaration, one of [true, false]. If null, omits the
     *                   standalone declaration.
     */
    public void startDocument(String encoding, Boolean standalone) throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.startDocument(encoding, standalone);
        // Binds the empty prefix to the instance namespace, making it the default namespace. Tags
        // in that namespace are then written without a prefix. This must come after startDocument.
        serializer.setPrefix("", namespace);
    }

    /**
     * Equivalent to {@code #startDocument("UTF-8", false)}.
     */
    public void startDocumentUtf8() throws IOException, IllegalArgumentException, IllegalStateException {
        startDocument("UTF-8", false);
    }

    /**
     * Writes an entire attachment as encoded text. Compresses jpeg and png images to shrink the byte size and
     * reads image files from their path if possible.
     */
    public void writeAttachment(ContentResolver resolver, int bytesToCopy, byte[] buffer, Attachment attachment) throws IOException {
        //If the attachment is an image
        if (attachment.getType() == Attachment.AttachmentType.IMAGE &&
                (attachment.getExtension().equalsIgnoreCase("jpeg") ||
                        attachment.getExtension().equalsIgnoreCase("jpg") ||
                        attachment.getExtension().equalsIgnoreCase("png"))) {
            Bitmap bitmapImage = null;
            // An OutOfMemoryError during decoding leaves bitmapImage null, so the attachment falls
            // back to streaming the raw file instead of failing.
            try {
                //Try to decode the bitmap file
                bitmapImage = BitmapFactory.decodeFile(attachment.getFilePath());
            } catch (OutOfMemoryError e) {
                //If there is an out of memory exception, just continue
            }

            //If the bitmap decode worked
            if (bitmapImage != null) {
                ByteArrayOutputStream buffStream = null;
                try {
                    byte[] bytes;

                    //Create a stream to save the bitmap to as a byte array
                    buffStream = new ByteArrayOutputStream();

                    //Save the bitmap to the ByteArrayOutputStream
                    if (attachment.getExtension().equalsIgnoreCase("jpeg") || attachment.getExtension().equalsIgnoreCase("jpg")) {
                        // JPEG is re-encoded at quality 50 to reduce its size.
                        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 50, buffStream);
                    } else if (attachment.getExtension().equalsIgnoreCase("png")) {
                        // PNG is lossless, so the quality argument has no effect here.
                        bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, buffStream);
                    }
                    //Pull the byte array from the byte array output stream
                    bytes = buffStream.toByteArray();

                    //Go through the byte array and write it to the writer bytesToCopy bytes at a time
                    int offset = 0;
                    while (offset < bytes.length) {
                        // The last chunk is cut down to the bytes that remain. For example, 2500
                        // bytes with bytesToCopy 1023 give chunks of 1023, 1023 and 454. Offset
                        // then passes the length and the loop ends.
                        int size = offset + bytesToCopy < bytes.length ? bytesToCopy : bytes.length - offset;
                        // Each chunk is encoded on its own and the pieces are concatenated. With
                        // Base64, a chunk length divisible by 3 (such as 1023 = 341 × 3) puts
                        // padding only at the very end.
                        String base64 = ByteUtils.encodeChunk(bytes, size, offset);
                        writeText(base64);
                        offset += bytesToCopy;
                    }
                } finally {
                    ByteUtils.closeQuietly(buffStream);
                }
            } else {
                //Go through the file as a stream and write it out one buffer at a time
                writeAttachmentStream(resolver, this, buffer, attachment);
            }
        } else {
            //Go through the file as a stream and write it out one buffer at a time
            writeAttachmentStream(resolver, this, buffer, attachment);
        }
    }

    /**
     * Writes an entire image, compressed, as encoded text. Same as
     * {@code #writeImage(context, 1023, new byte[1023], imageUri, isJpeg)}.
     */
    public void writeImage(Context context, Uri imageUri, boolean isJpeg) throws IOException {
        // 1023 is a multiple of 3, so the separately encoded chunks join into one continuous
        // Base64 text.
        writeImage(context, 1023, new byte[1023], imageUri, isJpeg);
    }

    /**
     * Writes an entire image, compressed, as encoded text.
     */
    public void writeImage(Context context, int bytesToCopy, byte[] buffer, Uri imageUri, boolean isJpeg) throws IOException {
        String type = UriFileUtil.getFileExtension(context, imageUri);
        Bitmap bitmapImage;

        // Unlike writeAttachment, there is no fallback here. If decoding throws, the exception
        // propagates. If it returns null, nothing is written.
        bitmapImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

        //If the bitmap decode worked
        if (bitmapImage != null) {
            ByteArrayOutputStream buffStream = null;
            try {
                byte[] bytes;

                //Create a stream to save the bitmap to as a byte array
                buffStream = new ByteArrayOutputStream();

                //If the image should be written as a jpeg
                if (isJpeg) {
                    //Save the bitmap to the ByteArrayOutputStream
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 50, buffStream);
                } else {
                    // isJpeg overrides the extension. Otherwise, any extension other than jpeg or
                    // jpg is written as PNG.
                    switch (TextHelper.toLowercase(type)) {
                        case "jpeg":
                        case "jpg":
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 50, buffStream);
                            break;

                        case "png":
                            bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, buffStream);
                            break;

                        default:
                            bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, buffStream);
                            break;
                    }
                }
                //Pull the byte array from the byte array output stream
                bytes = buffStream.toByteArray();

                //Go through the byte array and write it to the writer bytesToCopy bytes at a time
                int offset = 0;
                while (offset < bytes.length) {
                    // The chunking is the same as in writeAttachment: full bytesToCopy chunks,
                    // then the remainder.
                    int size = offset + bytesToCopy < bytes.length ? bytesToCopy : bytes.length - offset;
                    String base64 = ByteUtils.encodeChunk(bytes, size, offset);
                    writeText(base64);
                    offset += bytesToCopy;
                }
            } finally {
                ByteUtils.closeQuietly(buffStream);
            }
        }
    }

    /**
     * Returns a serializable XML string based on the current data written into the XmlWriter.
     * Returned string is not guaranteed to be valid XML if serializer.endDocument() has not been called.
     */
    @Override
    public String toString() {
        // This reflects only what the serializer has already pushed to the writer. Output that is
        // still buffered appears only after flush or endDocument.
        return writer.toString();
    }

    private static String resolveNamespace(ServiceRequest.ServiceType serviceType) {
        return XmlUtils.serviceNamespace(serviceType);
    }

    //Method to write the attachment as encoded text through its input stream
    private void writeAttachmentStream(ContentResolver resolver, XmlWriter writer, byte[] buff, Attachment attachment) throws IOException {
        InputStream input = null;
        try {
            //Open an input stream to the attachment
            input = resolver.openInputStream(attachment.getUri());
            int bytes;
            if (input != null) {
                // read can return fewer bytes than the buffer holds, so the buffer is filled
                // before a chunk is encoded, and only the final chunk may be shorter.
                int filled = 0;
                while ((bytes = input.read(buff, filled, buff.length - filled)) != -1) {
                    filled += bytes;
                    if (filled == buff.length) {
                        //Convert the bytes read to text and write it out
                        String base64 = ByteUtils.encodeChunk(buff, filled);
                        writer.writeText(base64);
                        filled = 0;
                    }
                }
                if (filled > 0) {
                    writer.writeText(ByteUtils.encodeChunk(buff, filled));
                }
            }
        } finally {
            ByteUtils.closeQuietly(input);
        }
    }
}
