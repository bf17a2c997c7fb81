/*
 * Serializable data holder for an auto-renewal agreement, made of public string fields plus a
 * nested Reward object that carries two string flags.
 */
package cn.dorvebex.android.account.vip.model;

import java.io.Serializable;

public class AutoRenewal implements Serializable {

    public String agreement_info;
    public String agreement_oid;
    public String next_time;
    public String next_money;
    public String pay_channel;
    public String subject;
    public String category;
    public Reward reward;

    public static class Reward implements Serializable {

        public String is_retry;
        public String is_show_reward;
    }
}
