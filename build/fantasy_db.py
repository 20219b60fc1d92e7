#!/usr/bin/env python3
"""Builds the fantasy module's SQLite asset (AssetDatabaseHelper.DATABASE_NAME, a database
under a font-like file name). Run from the repository root: python3 build/fantasy_db.py"""
import os
import sqlite3

PATH = "src/main/assets/IRANYekanLightMobile.ttf"

SCHEMA = """
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
CREATE TABLE settings (registered INTEGER DEFAULT 0, lastLeague INTEGER DEFAULT 0,
                       dbversion INTEGER DEFAULT 0, shortcut INTEGER DEFAULT 0);
CREATE TABLE myLeagues (id INTEGER PRIMARY KEY, name TEXT, StartDate TEXT, PersianstartDate TEXT,
                        EndDate TEXT, PersainEndDate TEXT, Description TEXT, Photo TEXT,
                        IsActive INTEGER DEFAULT 0);
CREATE TABLE hints (name TEXT PRIMARY KEY, display INTEGER DEFAULT 0, imgs TEXT);
CREATE TABLE notif (notifId INTEGER, notifType TEXT);
CREATE TABLE friends (id INTEGER PRIMARY KEY, friendId INTEGER UNIQUE, name TEXT, image TEXT,
                      lastMessage TEXT, lastDateTime TEXT, type TEXT, myself INTEGER DEFAULT 0,
                      clearFriend INTEGER DEFAULT 0, newIM INTEGER DEFAULT 0);
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO settings (registered, lastLeague, dbversion, shortcut) VALUES (3, 0, 0, 0);
INSERT INTO hints (name, display, imgs) VALUES ('team', 0, 'hint_team_1,hint_team_2');
INSERT INTO hints (name, display, imgs) VALUES ('saveTeam', 0, 'hint_save_1');
PRAGMA user_version = 1;
"""

if __name__ == "__main__":
    if os.path.exists(PATH):
        os.remove(PATH)
    db = sqlite3.connect(PATH)
    db.executescript(SCHEMA)
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("wrote", PATH)
