#!/usr/bin/env bash
# Starts the wallpadDevice database on a private MariaDB server at 127.0.0.1:3306, the port that
# MySQLConnection uses, with root's password set to the one MySQLConnection holds. Installs
# Debian's mariadb-server when it is missing. Run again while the server is up, it only makes sure
# that the schema is there.
set -euo pipefail
cd "$(dirname "$0")/.."

DATADIR=${WALLPAD_DB_DIR:-/var/tmp/wallpad-mariadb}
SOCKET=$DATADIR/mariadb.sock
SCHEMA=src/main/resources/db/wallpadDevice.sql
PASSWORD=$(sed -n 's/.*String userPass = "\(.*\)";.*/\1/p' \
    src/main/java/com/landario/pam/db/interfaces/MySQLConnection.java)

if ! command -v mariadbd >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

if ! mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1; then
    if [ ! -d "$DATADIR/mysql" ]; then
        mkdir -p "$DATADIR"
        mariadb-install-db --user=root --datadir="$DATADIR" >"$DATADIR/install.log" 2>&1
    fi
    mariadbd --no-defaults --user=root --datadir="$DATADIR" --port=3306 \
        --bind-address=127.0.0.1 --socket="$SOCKET" >"$DATADIR/server.log" 2>&1 &
    for _ in $(seq 60); do
        mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb --socket="$SOCKET" -uroot <<SQL
ALTER USER root@localhost IDENTIFIED VIA unix_socket
    OR mysql_native_password USING PASSWORD('$PASSWORD');
SOURCE $SCHEMA
SQL
echo "wallpadDevice is served on 127.0.0.1:3306 (data in $DATADIR)"
