package app.transport;

class Triplet {
    private byte[] first;
    private byte[] second;
    private byte[] third;
    
    /**
     * @return First component.
     */
    public byte[] getFirst() {
        return this.first;
    }
    
    /**
     * @return Second component.
     */
    public byte[] getSecond() {
        return this.second;
    }
    
    /**
     * @return Third component.
     */
    public byte[] getThird() {
        return this.third;
    }
    
    /**
     * @param first First component.
     */
    private void setFirst(byte[] first) {
        this.first = first;
    }
    
    /**
     * @param second Second component.
     */
    private void setSecond(byte[] second) {
        this.second = second;
    }
    
    /**
     * @param third Third component.
     */
    private void setThird(byte[] third) {
        this.third = third;
    }

    public Triplet(byte[] third, byte[] second, byte[] first) {
        this.setThird(third);
        this.setSecond(second);
        this.setFirst(first);
    }
}
