// Stand-in for media3's SimpleDecoder.
package unnamed;

import java.util.ArrayDeque;

/**
 * Fixed pools of input and output buffers. Each queued input is decoded on the calling thread as
 * soon as an output buffer is free, in queue order; a failure is kept and thrown by the next call.
 */
public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends DecodeException>
        implements Decoder<I, O, E> {
    private final ArrayDeque<I> freeInputs = new ArrayDeque<>();
    private final ArrayDeque<I> queuedInputs = new ArrayDeque<>();
    private final ArrayDeque<O> freeOutputs = new ArrayDeque<>();
    private final ArrayDeque<O> queuedOutputs = new ArrayDeque<>();
    private I dequeuedInput;
    private E exception;
    /** Set by flush: the next decode starts afresh. */
    private boolean resetPosition;
    private boolean decoding;
    private boolean released;

    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        for (int index = 0; index < inputBuffers.length; index++) {
            freeInputs.add(inputBuffers[index] = createInputBuffer());
        }
        for (int index = 0; index < outputBuffers.length; index++) {
            freeOutputs.add(outputBuffers[index] = createOutputBuffer());
        }
    }

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    protected abstract E createUnexpectedDecodeException(Throwable error);

    /** Decodes one input into the output; returns the failure, or null. */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean resetPosition);

    /** Sizes every input buffer; called before the first one is dequeued. */
    protected final synchronized void setInitialInputBufferSize(int size) {
        for (I input : freeInputs) {
            input.ensureSpaceForWrite(size);
        }
    }

    @Override
    public final synchronized I dequeueInputBuffer() throws E {
        throwIfFailed();
        if (dequeuedInput == null) {
            dequeuedInput = freeInputs.poll();
        }
        return dequeuedInput;
    }

    @Override
    public final synchronized void queueInputBuffer(I inputBuffer) throws E {
        throwIfFailed();
        if (inputBuffer != dequeuedInput) {
            throw new IllegalArgumentException("not the dequeued input buffer");
        }
        dequeuedInput = null;
        queuedInputs.add(inputBuffer);
        decodeQueued();
    }

    @Override
    public final synchronized O dequeueOutputBuffer() throws E {
        throwIfFailed();
        return queuedOutputs.poll();
    }

    /** Takes back an output buffer whose user is done with it, and decodes what waits for one. */
    protected synchronized void releaseOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        freeOutputs.add(outputBuffer);
        decodeQueued();
    }

    @Override
    public final synchronized void flush() {
        resetPosition = true;
        exception = null;
        if (dequeuedInput != null) {
            freeInput(dequeuedInput);
            dequeuedInput = null;
        }
        while (!queuedInputs.isEmpty()) {
            freeInput(queuedInputs.poll());
        }
        while (!queuedOutputs.isEmpty()) {
            queuedOutputs.poll().release();
        }
    }

    @Override
    public synchronized void release() {
        released = true;
        queuedInputs.clear();
    }

    private void decodeQueued() {
        if (decoding) {
            return;
        }
        decoding = true;
        try {
            while (!released && exception == null && !queuedInputs.isEmpty() && !freeOutputs.isEmpty()) {
                decodeOne(queuedInputs.poll(), freeOutputs.poll());
            }
        } finally {
            decoding = false;
        }
    }

    private void decodeOne(I input, O output) {
        boolean reset = resetPosition;
        resetPosition = false;
        E error;
        try {
            error = decode(input, output, reset);
        } catch (RuntimeException | OutOfMemoryError e) {
            error = createUnexpectedDecodeException(e);
        }
        freeInput(input);
        if (error != null) {
            exception = error;
            output.clear();
            freeOutputs.add(output);
        } else if (output.shouldBeSkipped) {
            output.release();
        } else {
            queuedOutputs.add(output);
        }
    }

    private void freeInput(I input) {
        input.clear();
        freeInputs.add(input);
    }

    private void throwIfFailed() throws E {
        if (exception != null) {
            throw exception;
        }
    }
}
