/*
 * Holds a ttl, an address and a count, which are fixed once constructed because every setter is
 * private. parse builds one from the first three parts that StringUtils.split returns for the
 * text. toString joins the three fields with single spaces, ttl first.
 */
package app.transport;

import app.network.Integers;
import app.network.IntParser;
import app.network.TextUtil;
import app.network.StringUtils;

public class RemoteCandidate {
    private int ttl;
    private String address;
    private int count;

    /**
     * @return ttl
     */
    public int getTtl() {
        return this.ttl;
    }

    /**
     * @return address
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * @return count
     */
    public int getCount() {
        return this.count;
    }

    public static RemoteCandidate parse(String value)
    throws Exception {
        // Fewer than three parts makes cp[1] or cp[2] throw ArrayIndexOutOfBoundsException, and
        // any parts after the third are ignored.
        String[] cp = StringUtils.split(value, new char[] {});
        int ttl = IntParser.parseInt(cp[0]);
        String addr = cp[1];
        int count = IntParser.parseInt(cp[2]);
        return new RemoteCandidate(ttl, addr, count);
    }

    public RemoteCandidate(int ttl, String address, int count)
    throws Exception {
        // Only the address is checked, and a null address is rejected before any field is set.
        if (address == null) {
            throw new Exception("connectionAddress cannot be null.");
        }
        this.setTtl(ttl);
        this.setAddress(address);
        this.setCount(count);
    }

    private void setTtl(int ttl) {
        this.ttl = ttl;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setCount(int count) {
        this.count = count;
    }

    /**
     * For example, ttl 5, address "a" and count 2 give "5 a 2".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, 
            Integers.format(
                this.getTtl()
            )
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            this.getAddress()
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            Integers.format(
                this.getCount()
            )
        );
        return sb.toString();
    }
}
