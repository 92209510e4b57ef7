/*
 * Enum of fixed argument arrays that CommandRunner passes to Runtime.exec.
 */
package com.quaderia.sdk.internal.utils;

public enum SuCommand {
    
    check_su_binary(new String[] { 
        "/system/xbin/which", "su"
    }), ;
    
    String[] command;
    
    SuCommand(String[] command) {
        this.command = command;
    }

}
