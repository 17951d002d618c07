/*
 * Transaction kind codes, each a distinct power of two from 1 to 16.
 */
package com.alreza.live.data.bean;

public interface TransactionType {
    int TRANSACTION_TYPE_RECHARGE = 1;
    int TRANSACTION_TYPE_AWARD = 2;
    int TRANSACTION_TYPE_PLAY_GAME = 4;
    int TRANSACTION_TYPE_CREDIT_EXCHANGE = 8;
    int TRANSACTION_TYPE_INVITE_REWARD = 16;
}
