/*
 * Integer doll type codes from 0 to 3. The comment below explains 0, 1 and 2.
 */
package com.alreza.live.data.bean;

public interface DollType {
    //娃娃类型：1为积分娃娃；0为真实娃娃；2为虚拟卡
    int TYPE_REAL_DOLL = 0;    //真实娃娃
    int TYPE_CREDIT = 1;       //积分娃娃
    int TYPE_VIRTUAL_CARD = 2;       //虚拟卡
    int TYPE_QQ_COIN = 3;
}
