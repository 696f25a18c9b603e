-- Stand-in for a .gedstar export: the genealogy program that makes these databases can't be
-- had here, so this script builds a small one with just the tables and columns that
-- com.solreza.OTD.database reads. Version 4, unregistered: the registration bit (0x01) of
-- infFlags is clear, so the app lists one event of each type. The day records (key =
-- month * 31 + day, month 0-based, as OtdUtility.dateKey) hold events for the day on which the
-- script runs and for 29 February, a day that is seldom today. The launcher and the tests run it through
-- Android's SQLite (Host.createDb); sqlite3 runs it too.
CREATE TABLE tblInfo (version INTEGER, name TEXT, infFlags INTEGER);
INSERT INTO tblInfo VALUES (4, 'Sample', 0);
CREATE TABLE tblStr (_idstr INTEGER PRIMARY KEY, strText TEXT);
INSERT INTO tblStr VALUES (1, 'Boston, Massachusetts'), (2, 'Albany, New York'), (3, 'Salem, Massachusetts');
-- idEvtStr: triples of event id, flags (0x01 prime, 0x02 witness, 0x04 birth, 0x08 death,
-- 0x10 marriage) and a third number
CREATE TABLE tblInd (_idind INTEGER PRIMARY KEY, surname TEXT, given TEXT, title TEXT,
  prefix TEXT, suffix TEXT, refnum INTEGER, idEvtStr TEXT);
INSERT INTO tblInd VALUES
  (1, 'Smith', 'John', '', '', 'Sr.', 11, '1 5 0 3 9 0 4 17 0'),
  (2, 'Dyke', 'Maria', 'Dr.', 'van', '', 12, '6 7 0 2 5 0 4 17 0 7 9 0'),
  (3, 'Brown', 'Peter', '', '', 'Jr.', 13, '5 5 0'),
  (4, '', 'Anna', '', '', '', 14, '8 5 0'),
  (5, 'Adams', 'Carl', '', '', '', 15, '9 5 0');
-- the date the script runs on, as "day Mon", and its day key
CREATE TEMP TABLE today AS SELECT
  CAST(strftime('%d', 'now', 'localtime') AS INTEGER) || ' '
    || substr('JanFebMarAprMayJunJulAugSepOctNovDec', strftime('%m', 'now', 'localtime') * 3 - 2, 3) AS dm,
  (strftime('%m', 'now', 'localtime') - 1) * 31 + strftime('%d', 'now', 'localtime') AS k;
CREATE TABLE tblEvt (_id INTEGER PRIMARY KEY, idindP1 INTEGER, idindP2 INTEGER, year INTEGER,
  strDate TEXT, idstrPlace INTEGER);
INSERT INTO tblEvt SELECT 1, 1, 0, 1850, dm || ' 1850', 1 FROM today;
INSERT INTO tblEvt VALUES (2, 2, 0, 1855, 'ABT 1855', 2);
INSERT INTO tblEvt SELECT 3, 1, 0, 1920, dm || ' 1920', 1 FROM today;
INSERT INTO tblEvt SELECT 4, 1, 2, 1875, dm || ' 1875', 3 FROM today;
INSERT INTO tblEvt VALUES (5, 3, 0, 1880, '29 Feb 1880', 2);
INSERT INTO tblEvt VALUES (6, 3, 0, 1860, '29 Feb 1860', 0);
INSERT INTO tblEvt VALUES (7, 2, 0, 1932, '29 Feb 1932', 2);
INSERT INTO tblEvt SELECT 8, 4, 0, 1901, dm || ' 1901', 0 FROM today;
INSERT INTO tblEvt SELECT 9, 5, 0, 1890, 'ABT ' || dm || ' 1890', 3 FROM today;
CREATE TABLE tblOTD (_idday INTEGER PRIMARY KEY, birthList TEXT, marriageList TEXT, deathList TEXT);
INSERT OR IGNORE INTO tblOTD SELECT k, '1 8 9', '4', '3' FROM today;
INSERT OR IGNORE INTO tblOTD VALUES (60, '5', '', '7');
-- the direct line: person ids, sorted
CREATE TABLE tblDirect (_id INTEGER PRIMARY KEY AUTOINCREMENT, directType INTEGER,
  directCount INTEGER, directList TEXT);
INSERT INTO tblDirect (directType, directCount, directList) VALUES (1, 2, '1 2');
