package com.ellenia.collegemaniaaa;

/**
 * Holds one support team member's name, signature and represent text. The empty constructor lets
 * Firebase build it from a "Team" child, and the getters supply Supportadapter's rows.
 */
class Supportupload {
    private String name;
    private String signature;
    private String represent;
    /**
     * The arguments come in the order name, represent, signature, which differs from the field
     * order.
     */
    public Supportupload(String name,String represent,String signature ) {
        this.name = name;
        this.signature = signature;
        this.represent=represent;
    }
    public Supportupload(){}
    public String getSignature() {
        return signature;
    }
    public String getRepresent() {
        return represent;
    }
    public String getName(){
        return name;
    }

    }
