/*
 * Holds one name and score pair: isHigherThan is true only for a strictly greater score, and save
 * and load write and read the name, then the int score, in matching order.
 */
package main;

import common.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveRecord {
    private String name;
    private int score;
    public final String getName() {
        return name;
    }        
    public final int getScore() {
        return score;
    } 
    
    public SaveRecord() { 
        name = "";
        score = 0;                    
    }                    

    public SaveRecord(String newName, int newScore) {
        name = newName;
        score = newScore;
    }

    /**
     * Ignores this record's fields and returns a blank one with empty name and score 0.
     */
    public final SaveRecord emptyCopy() {
        return new SaveRecord();
    }

    public final boolean isHigherThan(SaveRecord r) {
        if (this.score > r.score) return true;
        else return false;
    }

    /**
     * A write failure is ignored, so the stream may hold a partial record.
     */
    public final void save(DataOutputStream dos) {
        try {
        	Utils.writeString(dos, name);
            dos.writeInt(score);                            
        } catch (IOException ioe) {}
    }

    public final void load(DataInputStream dis) throws IOException {
        name = Utils.readString(dis);
        score = dis.readInt();
    }
    
	
}
