-- The device database that MySQLConnection reads: one row per root device and per sub-device.
CREATE DATABASE IF NOT EXISTS wallpadDevice;
USE wallpadDevice;

CREATE TABLE IF NOT EXISTS rootDevice (
    deviceNumber INT NOT NULL,
    rootDevice VARCHAR(64) NOT NULL,
    rootUuid VARCHAR(64) NOT NULL PRIMARY KEY,
    nickName VARCHAR(128),
    deviceJson TEXT
);

CREATE TABLE IF NOT EXISTS subDevice (
    subUuid VARCHAR(64) NOT NULL PRIMARY KEY,
    sort VARCHAR(64) NOT NULL,
    subJson TEXT
);
