#!/usr/bin/env python3
"""Stand-ins for the HTTP(S) services the app calls, other than the account API (Prosody's
mod_cyn_account_api), on 127.0.0.1:80 and :443, chosen by the Host header:

  reporting.test.api.example, reporting.test.example   the maker's reporting API (confirmation-code)
  helpdesk.example, support.example                    the Zendesk API v2 (ticket fields, tickets,
                                                       uploads) of ZendeskService and SendLogsService
  media.example                                        the maker's media host: file and avatar upload
                                                       and download, flags and other images
  config.example                                       the maker's remote app configuration JSON
  download.example, www.chatapp.example                the maker's download link and info pages
  free.currencyconverterapi.com                        the currency converter API (v3 convert)
  api.giphy.com                                        Giphy search and trending, over a local library
  maps.googleapis.com                                  Google Static Maps (a drawn map image)
  www.googleapis.com                                   the Play Developer API's purchase look-up (the store)

a STUN server on udp 127.0.0.1:3478 (the SRV record _stun._udp.relay.<domain> points there), and
on 127.0.0.1:8080 (loopback, for the Prosody modules and tests) the store's purchase look-up,
the UDP media relay of relay.<domain> and the echo line that stands in for the telephone network
behind the call-out gateway. The store's ledger (store.json under --data) starts empty and nothing
here adds to it: outside the tests, which write a paid purchase into it themselves, nothing is paid.

Data (uploads, tickets, the store's ledger) is kept under --data. Settings that stand for the
providers' own data (help-desk fields, exchange rates, app configuration) are the JSON files in
http-data/ beside this file.
"""
import argparse, base64, binascii, email.parser, email.policy, hashlib, json, os, re, secrets
import socket, ssl, struct, sys, threading, time, urllib.parse, urllib.request, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SETTINGS = os.path.join(HERE, "http-data")
ACCOUNT_API = "http://127.0.0.2/v2/"  # Prosody's account API (Host: api.example)
LOCK = threading.Lock()
DATA = None


def setting(name):
    with open(os.path.join(SETTINGS, name)) as f:
        return json.load(f)


def load(name, default):
    path = os.path.join(DATA, name)
    if os.path.exists(path):
        with open(path) as f:
            return json.load(f)
    return default


def save(name, value):
    path = os.path.join(DATA, name)
    with open(path + ".tmp", "w") as f:
        json.dump(value, f)
    os.replace(path + ".tmp", path)


# ---------------------------------------------------------------- images (PNG and GIF, drawn here)

def png(width, height, pixel):
    """A truecolour PNG; pixel(x, y) -> (r, g, b)."""
    rows = b"".join(b"\0" + bytes(c for x in range(width) for c in pixel(x, y)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", binascii.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def colour(seed, i=0):
    h = hashlib.sha1(f"{seed}/{i}".encode()).digest()
    return h[0], h[1], h[2]


def flag_png(code):
    """A flag-like tricolour, its colours derived from the country code."""
    stripes = [colour(code, i) for i in range(3)]
    return png(48, 32, lambda x, y: stripes[x * 3 // 48])


def map_png(width, height, center):
    """A street-map-like drawing with a marker in the middle."""
    base, road = (232, 228, 218), (255, 255, 255)
    off = sum(center.encode()) % 40

    def pixel(x, y):
        if abs(x - width // 2) + abs(y - height // 2 + 8) < 7 or (abs(x - width // 2) < 2 and height // 2 - 8 < y < height // 2):
            return (214, 48, 49)
        if (x + off) % 40 < 3 or (y + off) % 52 < 3:
            return road
        return base
    return png(width, height, pixel)


def gif(r, g, b, size=16):
    """A one-colour GIF89a of size x size (every pixel is colour 0; LZW with clear codes)."""
    codes, bits = [], 3  # min code size 2: clear = 4, end = 5, codes of 3 bits
    n = size * size
    out = [4]
    for i in range(n):
        out.append(0)
        if i % 2 == 1:
            out.append(4)  # clear often so the code size stays at 3 bits
    out.append(5)
    acc = nbits = 0
    data = bytearray()
    for c in out:
        acc |= c << nbits
        nbits += bits
        while nbits >= 8:
            data.append(acc & 255)
            acc >>= 8
            nbits -= 8
    if nbits:
        data.append(acc & 255)
    blocks = b"".join(bytes([len(data[i:i + 255])]) + bytes(data[i:i + 255]) for i in range(0, len(data), 255))
    return (b"GIF89a" + struct.pack("<HHBBB", size, size, 0x80, 0, 0) + bytes([r, g, b, 0, 0, 0])
            + b"\x2c" + struct.pack("<HHHHB", 0, 0, size, size, 0) + b"\x02" + blocks + b"\x00\x3b")


# ---------------------------------------------------------------- UDP: relay channels and echo line

class Udp:
    def __init__(self):
        self.sockets = {}  # id -> list of sockets

    def _bind(self):
        s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        s.bind(("127.0.0.1", 0))
        s.settimeout(1.0)
        return s

    def relay(self):
        """Two ports; what reaches one is sent on from the other to the last sender seen there."""
        a, b = self._bind(), self._bind()
        cid = secrets.token_hex(6)
        peers = {a: None, b: None}
        self.sockets[cid] = [a, b]

        def pump(src, dst):
            idle = 0
            while cid in self.sockets and idle < 120:
                try:
                    data, addr = src.recvfrom(2048)
                except socket.timeout:
                    idle += 1
                    continue
                except OSError:
                    return
                idle = 0
                peers[src] = addr
                if peers[dst]:
                    dst.sendto(data, peers[dst])
            self.close(cid)
        threading.Thread(target=pump, args=(a, b), daemon=True).start()
        threading.Thread(target=pump, args=(b, a), daemon=True).start()
        return {"id": cid, "localport": a.getsockname()[1], "remoteport": b.getsockname()[1]}

    def echo(self):
        s = self._bind()
        cid = secrets.token_hex(6)
        self.sockets[cid] = [s]

        def pump():
            idle = 0
            while cid in self.sockets and idle < 600:
                try:
                    data, addr = s.recvfrom(2048)
                except socket.timeout:
                    idle += 1
                    continue
                except OSError:
                    return
                idle = 0
                s.sendto(data, addr)
            self.close(cid)
        threading.Thread(target=pump, daemon=True).start()
        return {"id": cid, "port": s.getsockname()[1]}

    def close(self, cid):
        for s in self.sockets.pop(cid, []):
            s.close()
        return cid


UDP = Udp()


def stun_server(address, port=3478):
    """STUN binding (RFC 5389) for the STUN look-up of relay.<domain>: answers each Binding request
    with the address it came from (XOR-MAPPED-ADDRESS and MAPPED-ADDRESS)."""
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    s.bind((address, port))
    cookie = 0x2112A442
    while True:
        data, (ip, src_port) = s.recvfrom(2048)
        if len(data) < 20 or struct.unpack(">H", data[:2])[0] != 0x0001:
            continue
        tid = data[4:20]  # magic cookie and transaction id, as sent
        raw_ip = socket.inet_aton(ip)
        xor_ip = bytes(a ^ b for a, b in zip(raw_ip, struct.pack(">I", cookie)))
        attrs = (struct.pack(">HHBBH", 0x0020, 8, 0, 1, src_port ^ (cookie >> 16)) + xor_ip
                 + struct.pack(">HHBBH", 0x0001, 8, 0, 1, src_port) + raw_ip)
        s.sendto(struct.pack(">HH", 0x0101, len(attrs)) + tid + attrs, (ip, src_port))


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "standin"

    def log_message(self, fmt, *args):
        print("%s %s" % (self.headers.get("Host", "-"), fmt % args), flush=True)

    # helpers
    def body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def send(self, code, data=b"", ctype="application/json", headers=()):
        if isinstance(data, (dict, list)):
            data = json.dumps(data).encode()
        elif isinstance(data, str):
            data = data.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def fail(self, code, reason):
        self.send(code, {"error": reason, "reason": reason})

    def account(self):
        """The account of a Basic "login[@domain]:password" header, checked with the account API."""
        m = re.match(r"Basic\s+(\S+)", self.headers.get("Authorization", ""))
        if not m:
            return None
        try:
            login, password = base64.b64decode(m.group(1)).decode().split(":", 1)
        except Exception:
            return None
        user = login.split("@")[0]
        q = urllib.parse.urlencode({"username": user, "password": password})
        req = urllib.request.Request(ACCOUNT_API + "users/checkpassword?" + q, headers={"Host": "api.example"})
        try:
            with urllib.request.urlopen(req, timeout=5) as r:
                return user if r.status == 200 else None
        except Exception:
            return None

    def multipart(self):
        ctype = self.headers.get("Content-Type", "")
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + self.body())
        parts = {}
        if msg.is_multipart():
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if name:
                    parts[name] = (part.get_filename(), part.get_content_type(), part.get_payload(decode=True) or b"")
        return parts

    def route(self):
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        url = urllib.parse.urlsplit(self.path)
        path, query = url.path, dict(urllib.parse.parse_qsl(url.query))
        if self.server.server_port == 8080:
            return self.control(path, query)
        site = SITES.get(host)
        if not site:
            return self.fail(404, "unknown host " + host)
        return site(self, path, query)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = lambda self: self.route()

    # 127.0.0.1:8080
    def control(self, path, query):
        if path.startswith("/store/"):
            return self.store(path[len("/store"):])
        if path == "/media/relay" and self.command == "POST":
            return self.send(200, UDP.relay())
        if path == "/media/echo" and self.command == "POST":
            return self.send(200, UDP.echo())
        m = re.fullmatch(r"/media/echo/(\w+)", path)
        if m and self.command == "DELETE":
            return self.send(200, {"closed": UDP.close(m.group(1))})
        return self.fail(404, "not_found")

    # the Play Developer API's purchases.products.get
    def store(self, path):
        m = re.fullmatch(r"/androidpublisher/v2/applications/([^/]+)/purchases/products/([^/]+)/tokens/([^/]+)", path)
        if m and self.command == "GET":
            pkg, product, token = (urllib.parse.unquote(g) for g in m.groups())
            with LOCK:
                p = load("store.json", {}).get(token)
            if not p or p["packageName"] != pkg or p["productId"] != product:
                return self.send(404, {"error": {"code": 404, "message": "The purchase token was not found."}})
            return self.send(200, {"kind": "androidpublisher#productPurchase", "purchaseTimeMillis": p["time"],
                                   "purchaseState": 0, "consumptionState": 0, "developerPayload": p.get("payload", ""),
                                   "orderId": p["orderId"]})
        return self.fail(404, "not_found")


def reporting(h, path, query):
    if path.rstrip("/").endswith("confirmation-code") and h.command == "POST":
        try:
            report = json.loads(h.body() or b"{}")
        except ValueError:
            return h.fail(400, "invalid_json")
        report["received_at"] = int(time.time())
        with LOCK:
            with open(os.path.join(DATA, "reporting.jsonl"), "a") as f:
                f.write(json.dumps(report) + "\n")
        return h.send(200, {"status": "ok"})
    return h.fail(404, "not_found")


def zendesk(h, path, query):
    if not path.startswith("/api/v2/"):
        return h.fail(404, "not_found")
    if not h.headers.get("Authorization"):
        return h.send(401, {"error": "Couldn't authenticate you"})
    path = path[len("/api/v2/"):]
    if path == "ticket_fields.json" and h.command == "GET":
        return h.send(200, {"ticket_fields": setting("zendesk_ticket_fields.json")})
    if path == "uploads.json" and h.command == "POST":
        ctype = h.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            parts = h.multipart()
            name, mime, content = next(iter(parts.values()), (None, "application/octet-stream", b""))
        else:
            mime, content = ctype or "application/octet-stream", h.body()
        filename = query.get("filename") or "upload"
        token = query.get("token") or secrets.token_hex(12)
        with LOCK:
            uploads = load("zendesk_uploads.json", {})
            aid = sum(len(v) for v in uploads.values()) + 1
            stored = os.path.join(DATA, "zendesk", f"{aid}-{re.sub(r'[^A-Za-z0-9._-]', '_', filename)}")
            os.makedirs(os.path.dirname(stored), exist_ok=True)
            with open(stored, "wb") as f:
                f.write(content)
            att = {"id": aid, "file_name": filename, "content_type": mime, "size": len(content)}
            uploads.setdefault(token, []).append(att)
            save("zendesk_uploads.json", uploads)
        return h.send(201, {"upload": {"token": token, "attachment": att, "attachments": uploads[token]}})
    if path == "tickets.json" and h.command == "POST":
        ticket = (json.loads(h.body() or b"{}")).get("ticket")
        if not ticket or not ticket.get("comment"):
            return h.send(422, {"error": "RecordInvalid", "description": "Record validation errors"})
        with LOCK:
            tickets = load("zendesk_tickets.json", {})
            tid = len(tickets) + 1
            ticket.update({"id": tid, "status": "new", "created_at": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime()),
                           "comments": [ticket.pop("comment")]})
            tickets[str(tid)] = ticket
            save("zendesk_tickets.json", tickets)
        return h.send(201, {"ticket": ticket})
    m = re.fullmatch(r"tickets/(\d+)\.json", path)
    if m and h.command == "PUT":
        update = (json.loads(h.body() or b"{}")).get("ticket") or {}
        with LOCK:
            tickets = load("zendesk_tickets.json", {})
            ticket = tickets.get(m.group(1))
            if not ticket:
                return h.send(404, {"error": "RecordNotFound", "description": "Not found"})
            if update.get("comment"):
                ticket["comments"].append(update["comment"])
            ticket["status"] = "open"
            save("zendesk_tickets.json", tickets)
        return h.send(200, {"ticket": ticket})
    return h.fail(404, "not_found")


def media(h, path, query):
    # uploads
    if path in ("/v2/files", "/avatars") and h.command == "POST":
        user = h.account()
        if not user:
            return h.send(401, {"error": "unauthorized"})
        parts = h.multipart()
        if "file" not in parts:
            return h.fail(400, "file part missing")
        kind = path.strip("/").replace("/", "_")
        stored = {}
        for name in ("file", "thumbnail"):
            if name in parts:
                fid = secrets.token_urlsafe(12)
                d = os.path.join(DATA, kind)
                os.makedirs(d, exist_ok=True)
                with open(os.path.join(d, fid), "wb") as f:
                    f.write(parts[name][2])
                with open(os.path.join(d, fid + ".type"), "w") as f:
                    f.write(parts[name][1] + "\n" + user)
                stored[name] = fid
        if path == "/avatars":
            return h.send(200, stored["file"], "text/plain")
        return h.send(200, {k: "https://media.example/v2/files/" + v for k, v in stored.items()})
    m = re.fullmatch(r"/(v2/files|avatars)/([\w-]+)", path)
    if m and h.command in ("GET", "HEAD"):
        d = os.path.join(DATA, m.group(1).replace("/", "_"))
        f = os.path.join(d, m.group(2))
        if os.path.isfile(f):
            with open(f + ".type") as t:
                mime = t.readline().strip()
            with open(f, "rb") as b:
                return h.send(200, b.read(), mime)
    m = re.fullmatch(r"/flags/([A-Za-z]{2})(?:\.png)?", path)
    if m:
        return h.send(200, flag_png(m.group(1).upper()), "image/png")
    m = re.fullmatch(r"/gifs/(\w+)/giphy\.gif", path)
    if m:
        entry = next((g for g in setting("gifs.json") if g["id"] == m.group(1)), None)
        if entry:
            with LOCK:
                views = load("gif_views.json", {})
                views[entry["id"]] = views.get(entry["id"], 0) + 1
                save("gif_views.json", views)
            return h.send(200, gif(*entry["rgb"]), "image/gif")
    if re.fullmatch(r"/(static|appclients|avatars)/[\w/.-]+\.(png|jpg)", path):
        return h.send(200, png(64, 64, lambda x, y, c=colour(path): c), "image/png")
    return h.fail(404, "not_found")


def config(h, path, query):
    m = re.fullmatch(r"/appclients/([\w-]+)/([\w-]+)/data\.json|/appclients/([\w-]+)/data\.json", path)
    if m:
        name = "_".join(g for g in m.groups() if g) + ".json"
        if os.path.exists(os.path.join(SETTINGS, "config", name)):
            return h.send(200, setting(os.path.join("config", name)))
    return h.fail(404, "not_found")


def download(h, path, query):
    if path.startswith("/dl"):
        return h.send(302, "", "text/plain", [("Location", "https://play.google.com/store/apps/details?id=com.cynolin")])
    return h.fail(404, "not_found")


def info_pages(h, path, query):
    m = re.fullmatch(r"/android/(signup1|signin)", path)
    if m:
        title = {"signup1": "Sign up", "signin": "Sign in"}[m.group(1)]
        return h.send(200, f"<html><head><title>{title}</title></head><body><h1>{title}</h1>"
                           f"<p>{title} with your user name and password in the app.</p></body></html>", "text/html")
    return h.fail(404, "not_found")


def currency(h, path, query):
    if path != "/api/v3/convert":
        return h.fail(404, "not_found")
    rates = setting("currency_rates.json")  # units of each currency per US dollar
    results = {}
    for pair in filter(None, query.get("q", "").split(",")):
        fr, _, to = pair.upper().partition("_")
        if fr in rates and to in rates:
            results[pair.upper()] = {"id": pair.upper(), "fr": fr, "to": to, "val": round(rates[to] / rates[fr], 6)}
    if not results:
        return h.send(400, {"status": 400, "error": "Invalid query"})
    if query.get("compact") in ("y", "ultra"):
        if query.get("compact") == "ultra":
            return h.send(200, {k: v["val"] for k, v in results.items()})
        return h.send(200, {k: {"val": v["val"]} for k, v in results.items()})
    return h.send(200, {"query": {"count": len(results)}, "results": results})


def giphy(h, path, query):
    library = setting("gifs.json")
    with LOCK:
        views = load("gif_views.json", {})
    if path == "/v1/gifs/search":
        words = set(query.get("q", "").lower().replace("+", " ").split())
        found = [g for g in library if words & set(g["tags"])]
    elif path == "/v1/gifs/trending":
        found = sorted(library, key=lambda g: -views.get(g["id"], 0))
    else:
        return h.fail(404, "not_found")
    offset, limit = int(query.get("offset", 0)), int(query.get("limit", 25))
    page = found[offset:offset + limit]
    data = [{"type": "gif", "id": g["id"], "title": " ".join(g["tags"]),
             "images": {k: {"url": f"http://media.example/gifs/{g['id']}/giphy.gif", "width": "16", "height": "16"}
                        for k in ("fixed_height_small", "fixed_height", "original")}} for g in page]
    return h.send(200, {"data": data, "pagination": {"total_count": len(found), "count": len(data), "offset": offset},
                        "meta": {"status": 200, "msg": "OK"}})


def static_maps(h, path, query):
    if path != "/maps/api/staticmap":
        return h.fail(404, "not_found")
    m = re.fullmatch(r"(\d+)x(\d+)", query.get("size", "") or "")
    if not m or not query.get("center") and not query.get("markers"):
        return h.send(400, "size and center or markers are needed", "text/plain")
    w, ht = min(int(m.group(1)), 640), min(int(m.group(2)), 640)
    return h.send(200, map_png(w, ht, query.get("center") or query.get("markers")), "image/png")


def googleapis(h, path, query):
    if path.startswith("/androidpublisher/"):
        if not h.headers.get("Authorization"):
            return h.send(401, {"error": {"code": 401, "message": "Login Required"}})
        return h.store(path)
    return h.fail(404, "not_found")


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        # a client that closes its kept-alive connection is no error
        if not isinstance(sys.exc_info()[1], (ConnectionResetError, BrokenPipeError, ssl.SSLError)):
            super().handle_error(request, client_address)


SITES = {
    "reporting.test.api.example": reporting, "reporting.test.example": reporting,
    "helpdesk.example": zendesk, "support.example": zendesk,
    "media.example": media, "config.example": config, "download.example": download,
    "www.chatapp.example": info_pages, "free.currencyconverterapi.com": currency,
    "api.giphy.com": giphy, "maps.googleapis.com": static_maps, "www.googleapis.com": googleapis,
}


def main():
    global DATA
    ap = argparse.ArgumentParser()
    ap.add_argument("--data", required=True)
    ap.add_argument("--cert", required=True)
    ap.add_argument("--key", required=True)
    ap.add_argument("--address", default="127.0.0.1")
    a = ap.parse_args()
    DATA = a.data
    os.makedirs(DATA, exist_ok=True)
    servers = [Server((a.address, 80), Handler), Server((a.address, 8080), Handler)]
    tls = Server((a.address, 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(a.cert, a.key)
    tls.socket = ctx.wrap_socket(tls.socket, server_side=True)
    servers.append(tls)
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    threading.Thread(target=stun_server, args=(a.address,), daemon=True).start()
    print("http stand-ins on %s:80, :443 and :8080, STUN on udp :3478" % a.address, flush=True)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()
