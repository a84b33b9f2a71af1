/*
 * Maps elapsed time to a frame id: the constructor copies the first frameCount entries of frames_,
 * and frameAt splits each period into frameCount equal slots, wrapping time when looping.
 */
package main;

public final class FrameTable {
    public short period;
    public short frameCount;
    public boolean looping;
    public byte[] frames;

    public FrameTable(short period_, short frameCount_, boolean looping_, byte[] frames_) {
        period = period_;
        frameCount = frameCount_;
        looping = looping_;
        // frames_ needs at least frameCount entries, or the copy throws.
        frames = new byte[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frames[i] =frames_[i];
        }    	
    }
    
    /**
     * From period on a non-looping table returns -1. Example: period 400, 4 frames, time 250 gives
     * index 2.
     */
    public final short frameAt(int time) {
        short n;
        if (!looping && time >= period) {
            return -1;
        }
        
        time %= period;
        n = (short) ((time * frameCount) / period);
        return frames[n];
    }
    
}
