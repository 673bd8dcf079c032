# Stand-in for the app's PHP back end (UserService.php, DateService.php,
# PictureService.php), written from the calls the app makes. Python 3 stdlib only;
# data is loaded from seed.json and kept in memory for the life of the process.
# Serves HTTPS with backend.pem, a self-signed certificate and key for 127.0.0.1 made for this
# stand-in; truststore.p12 (password "barking") holds the certificate for the app's tests.
# Usage: python3 server.py [PORT] [SEED]   (PORT 0 picks a free port)
import datetime
import json
import math
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

USER_KEYS = ("id", "username", "email", "age", "city", "day_of_birth", "profile_image")
DOG_KEYS = ("id", "user_id", "name", "type", "age", "gender", "dog_image")
db = {}
lock = threading.Lock()


def load(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    now = datetime.datetime.now().replace(second=0, microsecond=0)
    db["users"] = {u["id"]: u for u in seed["users"]}
    db["dogs"] = {d["user_id"]: d for d in seed["dogs"]}
    db["dates"] = {}
    for d in seed["dates"]:
        d = dict(d)
        when = now + datetime.timedelta(minutes=d.pop("minutes_from_start", 0))
        d["datetime"] = when.strftime("%Y-%m-%d %H:%M:%S")
        db["dates"][d["id"]] = d
    db["joins"] = [(j["user_id"], j["date_id"]) for j in seed["joins"]]


def next_id(ids):
    return str(max([int(i) for i in ids] + [0]) + 1)


def age_of(day_of_birth):
    try:
        d, m, y = (int(p) for p in day_of_birth.split("-"))
        born, today = datetime.date(y, m, d), datetime.date.today()
    except (AttributeError, ValueError):
        return None
    return str(today.year - born.year - ((today.month, today.day) < (born.month, born.day)))


def to_float(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return None


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(min(1.0, a)))


def user_json(user):
    out = {k: user.get(k) for k in USER_KEYS}
    out["age"] = age_of(user.get("day_of_birth"))
    return out


def profile(user):
    return {"success": "true", "user": user_json(user), "dog": {k: db["dogs"][user["id"]].get(k) for k in DOG_KEYS}}


def find_email(email, skip_id=None):
    email = (email or "").lower()
    return next((u for u in db["users"].values() if (u.get("email") or "").lower() == email and u["id"] != skip_id), None)


def date_row(date):
    owner = db["users"].get(date["user_id"], {})
    row = {k: date.get(k) for k in ("id", "user_id")}
    row["username"] = owner.get("username")
    row.update({k: date.get(k) for k in ("location", "description", "datetime")})
    row["arrives"] = str(sum(1 for _, d in db["joins"] if d == date["id"]))
    row.update(latitude=date.get("latitude"), longitude=date.get("longitude"))
    row["dog_image"] = db["dogs"].get(date["user_id"], {}).get("dog_image")
    row["profile_image"] = owner.get("profile_image")
    return row


def user_service(f):
    action = f.get("action")
    if action in ("SIGNIN", "SIGNIN_FACEBOOK", "SIGNIN_TWITTER"):
        user = find_email(f.get("email"))
        if action == "SIGNIN":
            ok = user is not None and user.get("password") is not None and user["password"] == f.get("password")
        else:
            ok = user is not None and user.get("signin_type") == (f.get("signin_type") or action[7:].lower())
        return profile(user) if ok else {"success": "false"}
    if action in ("SIGNUP", "SIGNUP_FACEBOOK", "SIGNUP_TWITTER"):
        if not f.get("email"):
            return {"success": "false", "reason": "Email is required"}
        if find_email(f["email"]):
            return {"success": "false", "reason": "Email already exists"}
        kind = "manual" if action == "SIGNUP" else f.get("signin_type") or action[7:].lower()
        uid = next_id(db["users"])
        db["users"][uid] = {"id": uid, "username": f.get("username"), "email": f["email"],
                            "password": f.get("password") if action == "SIGNUP" else None, "signin_type": kind,
                            "city": None, "day_of_birth": None, "profile_image": None}
        dog_id = next_id(d["id"] for d in db["dogs"].values())
        db["dogs"][uid] = dict.fromkeys(DOG_KEYS) | {"id": dog_id, "user_id": uid}
        return profile(db["users"][uid])
    if action == "UPDATE_USER":
        user = db["users"].get(f.get("user_id"))
        if user is None:
            return {"success": "false", "reason": "Unknown user"}
        if f.get("user_email") and find_email(f["user_email"], skip_id=user["id"]):
            return {"success": "false", "reason": "Email already exists"}
        dog = db["dogs"][user["id"]]
        for target, pairs in ((user, (("username", "username"), ("user_city", "city"), ("user_email", "email"),
                                      ("day_of_birth", "day_of_birth"), ("user_picture", "profile_image"))),
                              (dog, (("dog_gender", "gender"), ("dog_kind", "type"), ("dog_name", "name"),
                                     ("dog_age", "age"), ("dog_picture", "dog_image")))):
            for field, key in pairs:
                if field in f:
                    target[key] = f[field]
        return profile(user)
    if action == "GET_PROFILE":
        date = db["dates"].get(f.get("date_id"))
        if date is None or date["user_id"] not in db["users"]:
            return {"success": "false", "reason": "Unknown date"}
        return profile(db["users"][date["user_id"]])
    return {"success": "false", "reason": "Unknown action"}


def date_service(f):
    action = f.get("action")
    date = db["dates"].get(f.get("date_id"))
    if action == "CREATE_DATE":
        try:
            d, m, y = (int(p) for p in f.get("date", "").split("-"))
            hh, mm = (int(p) for p in f.get("time", "").split(":"))
            when = datetime.datetime(y, m, d, hh, mm)
        except ValueError:
            return {"success": "false"}
        if f.get("user_id") not in db["users"]:
            return {"success": "false"}
        did = next_id(db["dates"])
        db["dates"][did] = {"id": did, "user_id": f["user_id"], "location": f.get("location"),
                            "description": f.get("description"), "latitude": f.get("latitude"),
                            "longitude": f.get("longitude"), "datetime": when.strftime("%Y-%m-%d %H:%M:%S")}
        return {"success": "true", "date_id": did}
    if action == "DATE_LIST":
        since = f.get("time") or ""
        try:
            since = datetime.datetime.strptime(since.strip(), "%Y-%m-%d %H:%M:%S").strftime("%Y-%m-%d %H:%M:%S")
        except ValueError:
            pass
        here = (to_float(f.get("latitude")), to_float(f.get("longitude")))
        rows = []
        for date in db["dates"].values():
            if date["datetime"] < since:
                continue
            there = (to_float(date.get("latitude")), to_float(date.get("longitude")))
            km = None if None in here + there else distance_km(*here, *there)
            row = date_row(date) | {"distance": None if km is None else "%.2f" % km}
            rows.append((km is None, km or 0.0, date["datetime"], row))
        if not rows:
            return {"success": "false"}
        return {"success": "true", "datelist": [r[3] for r in sorted(rows, key=lambda r: r[:3])]}
    if action == "JOIN_DATE":
        join = (f.get("user_id"), f.get("date_id"))
        if date is None or join[0] not in db["users"] or join in db["joins"]:
            return {"success": "false", "date_id": f.get("date_id")}
        db["joins"].append(join)
        return {"success": "true", "date_id": date["id"]}
    if action in ("GET_DATE", "GET_DATE_DETAILS") and date is None:
        return {"success": "false"}
    if action == "GET_DATE":
        keys = ("id", "user_id", "location", "description", "datetime", "latitude", "longitude")
        return {"success": "true", "date": {k: date.get(k) for k in keys}}
    if action == "GET_DATE_DETAILS":
        joined = [db["users"][u] for u, d in db["joins"] if d == date["id"] and u in db["users"]]
        return {"success": "true", "date": date_row(date),
                "joined_users": [{k: u.get(k) for k in ("id", "username", "profile_image")} for u in joined]}
    return {"success": "false", "reason": "Unknown action"}


def picture_service(f):
    if f.get("type", "dog") != "dog":
        return {"success": "false", "reason": "Unknown type"}
    return {"dog_image": db["dogs"].get(f.get("user"), {}).get("dog_image")}


ROUTES = {"/application/service/UserService.php": user_service,
          "/application/service/DateService.php": date_service,
          "/application/service/PictureService.php": picture_service}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        fields = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        fields.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        service = ROUTES.get(url.path)
        if service is None:
            status, answer = 404, {"success": "false", "reason": "Not found"}
        else:
            with lock:
                status, answer = 200, service(fields)
        data = json.dumps({"response": [answer]}).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_any

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    load(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
