/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.model.entity;

import java.util.ArrayList;
import java.util.List;

/** A rating option: its name, the value submitted, and the reasons the user may tick. */
public class Investigate {
    public String name;
    public String value;
    public List<String> reason = new ArrayList<String>();
}
