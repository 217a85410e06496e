#!/bin/sh
# Lays out a sample setup for the stand-ins in this folder: a Grid home (oraInst.loc, the cluster
# description cluster.properties, crs/install/crsconfig_params and the tool stand-ins), a database
# home, and the central inventory listing both, all with absolute paths in DIR.
#   sample-setup.sh DIR        a two-node cluster: this host and node2, with its stack running
#   sample-setup.sh --ha DIR   a single-node HA stack on this host, with no cluster
# Then point ORACLE_HOME at DIR/grid.
set -e
ha=false
if [ "$1" = --ha ]; then
	ha=true
	shift
fi
if [ $# -ne 1 ]; then
	echo "usage: $0 [--ha] DIR" >&2
	exit 2
fi
stubs=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
dir=$(cd "$1" && pwd)
grid=$dir/grid
dbhome=$dir/dbhome
local=$(hostname | cut -d. -f1)
other=node2
[ "$local" != node2 ] || other=node1
rm -rf "$grid" "$dbhome" "$dir/oraInventory"
mkdir -p "$grid/bin" "$grid/OPatch" "$grid/crs/install" "$dbhome/OPatch" "$dir/oraInventory/ContentsXML" "$dir/base"
cp "$stubs/bin/cluvfy" "$stubs/bin/skgxpinfo" "$grid/bin/"
cp "$stubs/OPatch/opatch" "$grid/OPatch/"
cp "$stubs/OPatch/opatch" "$dbhome/OPatch/"
for home in "$grid" "$dbhome"; do
	printf 'inventory_loc=%s\ninst_group=%s\n' "$dir/oraInventory" "$(id -gn)" > "$home/oraInst.loc"
done

if $ha; then
	nodes=$local
	cat > "$grid/cluster.properties" <<END
stack=has
stack.running=true
nodes=$local
local.node=$local
release.version=19.0.0.0.0
node.$local.role=HUB
asm.name=+ASM
asm.instances=$local:+ASM
databases=sidb
db.sidb.version=19.0.0.0.0
db.sidb.cluster=false
db.sidb.home=$dbhome
db.sidb.instances=$local:sidb
db.sidb.services=sidb_svc:hrpdb
listeners=LISTENER
listener.LISTENER.nodes=$local
listener.LISTENER.home=$grid
shared.paths=
interconnect=udp
opatch.version=12.2.0.1.40
END
else
	nodes="$local $other"
	cat > "$grid/cluster.properties" <<END
cluster.name=sample-cluster
stack=crs
stack.running=true
nodes=$local,$other
local.node=$local
active.version=19.0.0.0.0
node.$local.role=HUB
node.$other.role=HUB
asm.name=+ASM
asm.instances=$local:+ASM1,$other:+ASM2
databases=racdb,sidb,remotedb
db.racdb.version=19.0.0.0.0
db.racdb.cluster=true
db.racdb.home=$dbhome
db.racdb.instances=$local:racdb1,$other:racdb2
db.racdb.services=sales:salespdb,sales_ro:salespdb
db.sidb.version=19.0.0.0.0
db.sidb.cluster=false
db.sidb.home=$dbhome
db.sidb.instances=$local:sidb
db.remotedb.version=19.0.0.0.0
db.remotedb.cluster=false
db.remotedb.home=$dir/remote_dbhome
db.remotedb.instances=$other:remotedb
listeners=LISTENER
listener.LISTENER.nodes=$local,$other
listener.LISTENER.home=$grid
shared.paths=
interconnect=udp
opatch.version=12.2.0.1.40
END
	echo "CLUSTER_NAME=sample-cluster" > "$grid/crs/install/crsconfig_params"
fi

home_xml() { # NAME LOC IDX CRS COMPONENT
	echo "  <HOME NAME=\"$1\" LOC=\"$2\" IDX=\"$3\" CRS=\"$4\" ARU_ID=\"226\" ARU_DESC=\"Linux x86-64\" GUID=\"sample-$3\" LOCAL_NODE=\"$local\" ORACLE_BASE=\"$dir/base\">"
	for node in $nodes; do
		echo "    <NODE NAME=\"$node\"/>"
	done
	echo "    <COMP NAME=\"$5\" VER=\"19.0.0.0.0\"/>"
	echo "  </HOME>"
}
{
	echo '<?xml version="1.0" encoding="UTF-8"?>'
	echo '<INVENTORY>'
	home_xml OraGI19Home1 "$grid" 1 true oracle.crs
	home_xml OraDB19Home1 "$dbhome" 2 false oracle.server
	echo '</INVENTORY>'
} > "$dir/oraInventory/ContentsXML/inventory.xml"
echo "Laid out $dir; now: export ORACLE_HOME=$grid"
