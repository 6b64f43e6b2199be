#!/usr/bin/env python3
"""Builds src/main/res/raw/pandarowdb, the database PandaDatabaseContext copies in on first open.

It holds the DAOs' tables, created as their createTable() writes them (greenDAO form for the
DAOs that have none), with user_version 8 = the DaoMaster schema version, and the pinyin table
WORD_FOR_SEARCH_BEAN read by LocalRepository.getPyAndCnByConstantAndTone: for every initial
(and "", "y", "w") and tone, characters of one reading only from the GB2312 level-1 set;
WORD_BLCU_FREQ, which the app does not read, is left 0.
Run from the repository root: python3 src/main/sqlite/make_pandarowdb.py
"""
import os
import sqlite3

OUT = 'src/main/res/raw/pandarowdb'

TABLES = [
    'CREATE TABLE "COURSE_TABLE" ("_id" INTEGER PRIMARY KEY NOT NULL ,"OBJECT_ID" TEXT,'
    '"CATE_ID" INTEGER,"COURSE_NAME" TEXT,"COURSE_DESC" TEXT,"COURSE_LOGO_PATH" TEXT,'
    '"COURSE_SESSION_BG" TEXT,"COURSE_ORDER" INTEGER,"COURSE_PRICE" TEXT,"COURSE_WORDS" TEXT,'
    '"COURSE_ZIP_URL" TEXT,"COURSE_NEW_ZIP_MD5" TEXT,"COURSE_OLD_ZIP_MD5" TEXT,'
    '"COURSE_FILE_UPDATE_TIME" INTEGER,"REMOTE_UNLOCKED" INTEGER,"IS_COMPLETED" INTEGER,'
    '"STUDY_STATUS" INTEGER,"PRACTICED_IDS" TEXT,"HAS_TOPIC" INTEGER);',
    'CREATE TABLE "USER_TABLE" ("_id" INTEGER PRIMARY KEY ,"UUID" TEXT,"USER_NAME" TEXT,'
    '"EMAIL" TEXT,"GRAVATAR_URL" TEXT,"LOGIN_TIME" TEXT,"LOGIN_TYPE" TEXT);',
    'CREATE TABLE "CATEGORY_TABLE" ("_id" INTEGER PRIMARY KEY ,"OBJECT_ID" TEXT,"LEVEL_ID" INTEGER,'
    '"CATEGORY_NAME" TEXT,"CATEGORY_LOGO_PATH" TEXT,"DESC" TEXT,"CATEGORY_POST_COUNT" INTEGER,'
    '"REMOTE_UNLOCKED" INTEGER,"CATEGOTY_ORDER" INTEGER);',
    'CREATE TABLE "LEVEL_TABLE" ("_id" INTEGER PRIMARY KEY ,"OBJECT_ID" TEXT,"LEVEL_NUM" INTEGER,'
    '"LEVEL_NAME" TEXT,"REMOTE_UNLOCKED" INTEGER);',
    'CREATE TABLE "ARTICLE_TABLE" ("_id" INTEGER PRIMARY KEY NOT NULL ,"SLUG" TEXT,"TITLE" TEXT,'
    '"CAT_ID" INTEGER NOT NULL ,"POST_ID" INTEGER NOT NULL ,"POST_ORDER" INTEGER NOT NULL ,'
    '"IS_READ" INTEGER NOT NULL ,"ORDER" INTEGER NOT NULL );',
    'CREATE TABLE "SEARCH_WORD" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"M_WORD_ID" INTEGER NOT NULL ,'
    '"M_WORD_CHINESE" TEXT,"M_WORD_PINYIN" TEXT,"M_WORD_TRANS" TEXT,"M_TYPE" TEXT,"M_SLUG" TEXT);',
    'CREATE TABLE "ACTIVITY_EVENT" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"ACTIVITY_NAME" TEXT,'
    '"DATA" TEXT,"TIME_ZONE" TEXT,"LEVEL_ID" INTEGER,"CATEGROT_ID" INTEGER,"COURSE_ID" INTEGER,'
    '"EVENT_TYPE" INTEGER,"RESUME_TIME" INTEGER,"PAUSE_TIME" INTEGER,"STAY_DTIME" INTEGER);',
    'CREATE TABLE "PRACTICE_EVENT" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"OBJECT_ID" TEXT,'
    '"PRACTICE_NAME" TEXT,"IS_SUCCESS" INTEGER,"RESUME_TIME" INTEGER,"PAUSE_TIME" INTEGER,'
    '"STAY_DTIME" INTEGER,"USER_INPUT" TEXT);',
    'CREATE TABLE "FRAGMENT_EVENT" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"ACTIVITY_NAME" TEXT,'
    '"PARENT_FRAGMENT_NAME" TEXT,"FRAGMENT_NAME" TEXT,"LEVEL_ID" INTEGER,"CATEGROT_ID" INTEGER,'
    '"COURSE_ID" INTEGER,"EVENT_TYPE" INTEGER,"RESUME_TIME" INTEGER,"PAUSE_TIME" INTEGER,'
    '"STAY_DTIME" INTEGER);',
    'CREATE TABLE "COURSE_PRACTICE_TABLE" ("_id" INTEGER PRIMARY KEY ,"OBJECT_ID" TEXT,'
    '"COURSE_ID" INTEGER NOT NULL ,"COURSE_IS_PRACTICE" INTEGER NOT NULL );',
    'CREATE TABLE "WORD_FOR_SEARCH_BEAN" ("WORD_ID" INTEGER NOT NULL ,"WORD_CN" TEXT,'
    '"WORD_CONSTANT" TEXT,"WORD_PURE_VOWELS" TEXT,"WORD_VOWELS_WITH_TONE" TEXT,"TONE" TEXT,'
    '"WORD_BLCU_FREQ" INTEGER NOT NULL ,"WORD_PY" TEXT);',
]

# Character followed by its pinyin with tone number (v = ü).
WORDS = """
芭ba1 杯bei1 标biao1 玻bo1 拔ba2 雹bao2 甭beng2 博bo2 靶ba3 保bao3 笔bi3 捕bu3 坝ba4 抱bao4 碧bi4 埠bu4
啪pa1 呸pei1 飘piao1 扑pu1 爬pa2 咆pao2 瓢piao2 莆pu2 耪pang3 捧peng3 品pin3 圃pu3 帕pa4 配pei4 骗pian4
破po4
妈ma1 瞒man2 门men2 苗miao2 谋mou2 玛ma3 铆mao3 冕mian3 拇mu3 骂ma4 昧mei4 蔑mie4 墓mu4
翻fan1 非fei1 芬fen1 敷fu1 罚fa2 肪fang2 坟fen2 扶fu2 法fa3 仿fang3 粉fen3 甫fu3 范fan4 吠fei4 奋fen4 赴fu4
搭da1 颠dian1 东dong1 哆duo1 达da2 迪di2 碟die2 夺duo2 歹dai3 等deng3 董dong3 躲duo3 戴dai4 蒂di4 豆dou4
跺duo4
塌ta1 梯ti1 秃tu1 拖tuo1 抬tai2 题ti2 投tou2 鸵tuo2 獭ta3 讨tao3 桶tong3 椭tuo3 挞ta4 套tao4 痛tong4 唾tuo4
妮ni1 蔫nian1 捏nie1 拿na2 霓ni2 柠ning2 挪nuo2 氖nai3 馁nei3 碾nian3 暖nuan3 钠na4 嫩nen4 聂nie4 懦nuo4
垃la1 捞lao1 拎lin1 莱lai2 联lian2 龙long2 萝luo2 驴lv2 揽lan3 理li3 垄long3 裸luo3 旅lv3 辣la4
莉li4 另ling4 洛luo4 律lv4
该gai1 根gen1 刮gua1 锅guo1 噶ga2 格ge2 国guo2 改gai3 埂geng3 拐guai3 果guo3 概gai4 垢gou4 怪guai4 棍gun4
开kai1 坑keng1 夸kua1 坤kun1 狂kuang2 葵kui2 凯kai3 渴ke3 苦ku3 捆kun3 抗kang4 扣kou4 块kuai4 扩kuo4
酣han1 轰hong1 花hua1 昏hun1 骸hai2 痕hen2 槐huai2 活huo2 海hai3 很hen3 缓huan3 伙huo3 氦hai4 赫he4 画hua4
获huo4
击ji1 椒jiao1 揪jiu1 钧jun1 吉ji2 荚jia2 菊ju2 攫jue2 挤ji3 蒋jiang3 井jing3 举ju3 蓟ji4 轿jiao4 静jing4
峻jun4
欺qi1 枪qiang1 青qing1 缺que1 棋qi2 秦qin2 球qiu2 裙qun2 起qi3 巧qiao3 寝qin3 取qu3 器qi4 撬qiao4 庆qing4
却que4
熙xi1 萧xiao1 休xiu1 勋xun1 檄xi2 翔xiang2 徐xu2 循xun2 喜xi3 想xiang3 朽xiu3 选xuan3 隙xi4 孝xiao4 幸xing4
驯xun4
匝za1 遭zao1 鬃zong1 尊zun1 砸za2 责ze2 族zu2 昨zuo2 宰zai3 总zong3 祖zu3 左zuo3 再zai4 躁zao4 纵zong4
做zuo4
擦ca1 苍cang1 蹿cuan1 磋cuo1 裁cai2 槽cao2 茨ci2 存cun2 睬cai3 草cao3 此ci3 菜cai4 蹭ceng4 篡cuan4 措cuo4
腮sai1 森sen1 苏su1 蓑suo1 俗su2 隋sui2 洒sa3 嫂sao3 耸song3 琐suo3 萨sa4 肆si4 嗽sou4 碎sui4
斋zhai1 蒸zheng1 抓zhua1 捉zhuo1 札zha2 哲zhe2 逐zhu2 茁zhuo2 眨zha3 者zhe3 址zhi3 准zhun3 榨zha4 蔗zhe4
仲zhong4 赘zhui4
插cha1 郴chen1 初chu1 戳chuo1 茶cha2 臣chen2 酬chou2 醇chun2 铲chan3 逞cheng3 楚chu3 蠢chun3 岔cha4 撤che4
赤chi4 串chuan4
砂sha1 烧shao1 收shou1 霜shuang1 啥sha2 舌she2 绳sheng2 赎shu2 傻sha3 史shi3 耍shua3 吮shun3 晒shai4
赦she4 述shu4 硕shuo4
扔reng1 然ran2 饶rao2 戎rong2 儒ru2 冉ran3 惹re3 冗rong3 蕊rui3 让rang4 日ri4 入ru4 弱ruo4
埃ai1 肮ang1 欧ou1 皑ai2 敖ao2 而er2 蔼ai3 袄ao3 藕ou3 碍ai4 盎ang4 二er4
鸦ya1 茵yin1 曰yue1 牙ya2 吟yin2 耘yun2 掩yan3 影ying3 陨yun3 亚ya4 印yin4 运yun4
挖wa1 威wei1 呜wu1 娃wa2 韦wei2 芜wu2 碗wan3 苇wei3 武wu3 袜wa4 未wei4 坞wu4
"""

MARKS = {'a': 'āáǎà', 'e': 'ēéěè', 'i': 'īíǐì', 'o': 'ōóǒò', 'u': 'ūúǔù', 'ü': 'ǖǘǚǜ'}


def with_tone(syllable, tone):
    """Puts the tone mark on a, else e, else the o of ou, else the last vowel."""
    if 'a' in syllable:
        i = syllable.index('a')
    elif 'e' in syllable:
        i = syllable.index('e')
    elif 'ou' in syllable:
        i = syllable.index('o')
    else:
        i = max(k for k, ch in enumerate(syllable) if ch in MARKS)
    return syllable[:i] + MARKS[syllable[i]][tone - 1] + syllable[i + 1:]


def split(syllable):
    """Initial (zh/ch/sh, one consonant, y/w or none) and the rest as written."""
    if syllable[:2] in ('zh', 'ch', 'sh'):
        return syllable[:2], syllable[2:]
    if syllable[0] in 'bpmfdtnlgkhjqxzcsryw':
        return syllable[0], syllable[1:]
    return '', syllable


def main():
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.execute('CREATE TABLE android_metadata (locale TEXT)')
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    for sql in TABLES:
        db.execute(sql)
    rows = []
    for item in WORDS.split():
        word, tone = item[0], int(item[-1])
        syllable = item[1:-1].replace('v', 'ü')
        initial, final = split(syllable)
        rows.append((len(rows) + 1, word, initial, final, with_tone(final, tone), str(tone), 0,
                     with_tone(syllable, tone)))
    db.executemany('INSERT INTO WORD_FOR_SEARCH_BEAN VALUES (?,?,?,?,?,?,?,?)', rows)
    db.execute('PRAGMA user_version = 8')
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    main()
